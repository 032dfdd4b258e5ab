/*
 * Launches the app as the home screen would: it resolves the manifest's launcher activity, builds
 * it with Robolectric, then builds each activity the previous one started until none is left, and
 * treats the last one as the screen in front. It then prints the visible texts of that screen and
 * of its showing dialog, renders both into a 480×800 PNG under target, and returns the front
 * activity for other tests to inspect. forgetProjects resets the project singleton and its files,
 * so start reaches the same screens on each run.
 */
package com.bratania.cube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratania.base.AppHelper;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the manifest's launcher as Android would, follows the screens it starts,
 * prints the texts on screen and writes target/start-*.png. newInstall runs on an empty install,
 * withProject after a project was created.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void newInstall() throws Exception {
        forgetProjects();
        start("start-new");
    }

    @Test
    public void withProject() throws Exception {
        forgetProjects();
        ProjectManager.getInstance().createProject("Demo", 0, "Surveyor", "", "", "");
        ProjectManager.getInstance().resetProjectState();
        start("start-project");
    }

    /** As on a new install: no last project is recorded and the demo project does not exist. */
    static void forgetProjects() {
        // AppHelper is set up with the application before ProjectManager's paths are read.
        AppHelper.init(RuntimeEnvironment.getApplication());
        ProjectManager pm = ProjectManager.getInstance();
        pm.resetProjectState();
        // The last-project record is deleted from all three directories, so none of them still
        // points at a project.
        for (String dir : new String[]{pm.getConfigPath(), ProjectManager.getDefaultRootPath(), ProjectManager.getExternalRoot()}) {
            new File(dir, "forProject.dat").delete();
        }
        // The demo project folder is deleted with its contents, so createProject can make it
        // again.
        delete(new File(pm.getProjectPath(), "Demo"));
    }

    private static void delete(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children are deleted first because File.delete removes only empty directories, and
        // failed deletes are ignored.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    /** Starts the launcher and every screen started from it; returns the one in front. */
    static Activity start(String shot) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher activity the package manager resolves; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The explicit class name gives the intent a component, which the loop reads to find the
        // class to build.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity front = null;
        // Each pass builds and sets up the activity and runs the main looper, so tasks it posted
        // run before its started intents are read; the loop ends when an activity starts nothing.
        for (Intent next = launch; next != null; next = shadowOf(front).getNextStartedActivity()) {
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = null;
        // Among the showing dialogs, the last one whose context leads back to the front activity
        // is kept, so dialogs of screens passed through earlier are left out.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && activityOf(shown.getContext()) == front) {
                dialog = shown;
            }
        }
        System.out.println("== " + front.getClass().getSimpleName());
        print(front.getWindow().getDecorView());
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        // The front screen fills the whole 480×800 bitmap, and the dialog is drawn over it shifted
        // 30 px right and 200 px down, 420 px wide and at most 400 px tall.
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        draw(front.getWindow().getDecorView(), c, 480, 800, View.MeasureSpec.EXACTLY);
        if (dialog != null && dialog.isShowing()) {
            c.translate(30, 200);
            draw(dialog.getWindow().getDecorView(), c, 420, 400, View.MeasureSpec.AT_MOST);
        }
        new File("target").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/" + shot + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return front;
    }

    /** The activity a dialog was built on, so only dialogs of the screen in front are shown. */
    private static Activity activityOf(Context context) {
        // Unwraps wrapper contexts until an activity appears; a chain that ends in a context which
        // is neither gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void draw(View v, Canvas c, int w, int h, int heightMode) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, heightMode));
        // The view is laid out at its measured height, so with AT_MOST a dialog shorter than 400
        // px is drawn at its own height.
        v.layout(0, 0, w, v.getMeasuredHeight());
        v.draw(c);
    }

    static void print(View v) {
        // An invisible or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Example: an empty field with hint "Name" prints as "[Name]", and a view with no text
            // and no hint prints nothing; buttons and edit fields are TextViews too, so their
            // labels and contents print.
            String s = t.getText().length() > 0 ? t.getText().toString() : (t.getHint() != null ? "[" + t.getHint() + "]" : "");
            if (!s.isEmpty()) {
                System.out.println("  " + s);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
