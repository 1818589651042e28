/*
 * Animation listener that copies each animated integer into the target's progress bar and its
 * pageState field; kind 0 means the target is a BrowserController, and any other kind an
 * X5BrowserController.
 */
package app.webview;

import android.animation.ValueAnimator;

public final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   public final int kind;
   public final Object target;

   public ProgressAnimatorListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animation) {
      switch (this.kind) {
      case 0: {
         // The animator must yield Integer values; a float animator would make this cast throw on
         // the first frame.
         int val = (Integer) animation.getAnimatedValue();
         BrowserController controller = (BrowserController) this.target;
         controller.progressBar.setProgress(val);
         controller.pageState = val;
         return;
      }
      default: {
         int val = (Integer) animation.getAnimatedValue();
         X5BrowserController holder = (X5BrowserController) this.target;
         holder.progressBar.setProgress(val);
         holder.pageState = val;
         return;
      }
      }
   }
}
