/*
 * Copies the controller's user data map, keyed by integers, with each list capped in length. It
 * hands the copy to the mix recognizer, or to the plain recognizer when there is no mix
 * recognizer; when neither exists, nothing is sent.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserDataTask
  implements Runnable
{
  final Map userData;
  final RecognitionController recognizer;

  UserDataTask(RecognitionController recognizer, Map userData)
  {
    this.recognizer = recognizer;
    this.userData = userData;
  }

  public void run() {
    HashMap limitedData = new HashMap();

    if (this.userData != null) {
    	// lists of 1000 or more entries are cut down to their first 999
    	synchronized (this.userData) {
          Set keySet = this.userData.keySet();
          Iterator iterator = keySet.iterator();
          while (iterator.hasNext()) {
            // Keys must be Integers; any other key type throws ClassCastException here.
            int key = (Integer)iterator.next();
            List list = (List)this.userData.get(key);
            // For example, a list of 1000 yields subList(0, 999), a view of 999 entries backed by
            // the original list; null lists are kept as null.
            if ((list == null) || (list.size() < 1000))
            	limitedData.put(key, list);
            else {
            	limitedData.put(key, list.subList(0, 999));
            }
          }
        }

    }

    if (this.recognizer.mixRecognizer != null) {
        LogUtil.d("Recognizer", "mUscMixRecognizer setNetUserData begin");
        this.recognizer.mixRecognizer.setNetUserData(limitedData);
        LogUtil.d("Recognizer", "mUscMixRecognizer setNetUserData end");
      } else if (this.recognizer.uscRecognizer != null) {
        LogUtil.d("Recognizer", "mUscRecognizer setNetUserData begin");
        this.recognizer.uscRecognizer.setUserData(limitedData);
        LogUtil.d("Recognizer", "mUscRecognizer setNetUserData end");
      }
  }
}
