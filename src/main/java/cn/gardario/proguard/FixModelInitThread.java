/*
 * Runs model initialisation of the controller's fix recognizer on its own thread, then, if a
 * listener is set, reports that the model is loaded and after that that init is done.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

final class FixModelInitThread extends Thread
{
 final RecognitionController recognizer;

 FixModelInitThread(RecognitionController recognizer)
{
  this.recognizer = recognizer;
}

 public void run() {
   super.run();
   LogUtil.d("Recognizer", "UscFixRecognizer initModel");
   this.recognizer.fixRecognizer.initModel();
   LogUtil.d("Recognizer", "UscFixRecognizer initModel done!");

   if (this.recognizer.listener != null) {
     this.recognizer.listener.onModelLoaded();
   }

   if (this.recognizer.listener != null)
     this.recognizer.listener.onInitDone();
 }
}
