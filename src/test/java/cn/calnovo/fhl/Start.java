/*
 * Finds the package's launcher activity through the package manager, builds and sets it up under
 * Robolectric, and calls settle() before reading its window. It prints the text of the decor view
 * and of each DialogFragment that has a dialog, using screenText. It draws them into one bitmap
 * the size of the screen, dimming the screen before each dialog, and writes that bitmap as a PNG.
 */
package cn.calnovo.fhl;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command: does the host's part of starting the app (AppContext, then the manifest's
 * launcher activity against the backend stand-in), prints what the screen shows and saves it as
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names the activity only by class name, so the class is loaded by
        // reflection; asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        settle();
        Activity activity = controller.get();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout; a width or height of zero makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("== " + launcher.getSimpleName() + " ==");
        System.out.print(screenText(screen));
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View dialog = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                System.out.println("== dialog " + f.getClass().getSimpleName() + " ==");
                System.out.print(screenText(dialog));
                // A dialog is a window of its own, centred over the screen.
                canvas.drawColor(0x99000000);
                // save and restore limit the translation to this dialog, so the next one is
                // centred from the origin again.
                canvas.save();
                canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/start.png ==");
    }
}
