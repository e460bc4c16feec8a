/*
 * Passes its message to the controller's listener with code 1, and does nothing when no listener
 * is set.
 */
package cn.gardario.proguard;

final class MessageNotifyTask
  implements Runnable
{
  final String message;
  final RecognitionController recognizer;

  MessageNotifyTask(RecognitionController recognizer, String message)
  {
    this.recognizer = recognizer;
    this.message = message;
  }

  public void run() {
	  if (this.recognizer.listener != null) {
	        this.recognizer.listener.onMessage(1, this.message);
	      }
  }
}
