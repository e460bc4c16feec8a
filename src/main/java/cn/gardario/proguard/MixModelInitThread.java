/*
 * Runs model initialisation of the controller's mix recognizer on its own thread, then, if a
 * listener is set, reports that the model is loaded and after that that init is done.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

final class MixModelInitThread extends Thread
{
 final RecognitionController recognizer;

 MixModelInitThread(RecognitionController recognizer)
 {
   this.recognizer = recognizer;
 }

 public void run() {
   super.run();
   LogUtil.d("Recognizer", "UscMixRecognizer initModel");
   this.recognizer.mixRecognizer.initModel();
   LogUtil.d("Recognizer", "UscMixRecognizer initModel done!");

   if (this.recognizer.listener != null) {
     this.recognizer.listener.onModelLoaded();
   }

   if (this.recognizer.listener != null)
     this.recognizer.listener.onInitDone();
 }
}
