package com.ellaza.android.obd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.stub.box.Car;
import com.ellaza.stub.box.ObdBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example: does the host's part (the replacement server, an OBD box plugged into a
 * running car within the phone's Bluetooth range, the permissions a user grants),
 * starts the manifest's Application and MainActivity under Robolectric, runs the main looper until
 * the first page shows, prints that page and writes the screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Host.startServer();
        new ObdBox("OBDII", "00:1D:A5:68:98:8B", new Car().rpm(800).coolant(85).voltage(14.1f)).plugIn();
        MainActivity activity = Host.start();
        PageObject page = activity.getCurrentPageObj();
        System.out.println("First page: " + page.getPosition() + " "
                + page.getPage().getClass().getSimpleName());

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
