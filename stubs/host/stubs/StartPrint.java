// The print.io screens' start, as the host app that embeds the SDK does it: Robolectric stands in
// for the device, PrintIoServer for the print.io API. It saves the session config through the SDK's
// own code, starts ActivitySelectPhotos for Thick Prints (product 4, variant TP-4X4-SET9 in
// stubs/data/printio.json), waits for the product to load and writes the screen to
// target/screenshots/print.png. Run it as the README says.
package stubs;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import print.io.ActivitySelectPhotos;
import print.io.PioTestSupport;
import print.io.R;

@RunWith(RobolectricTestRunner.class)
public class StartPrint {

    @Test
    public void start() throws Exception {
        try (PrintIoServer api = new PrintIoServer()) {
            api.useFor(RuntimeEnvironment.getApplication());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySelectPhotos.class)
                    .putExtra("PRODUCT_ID", 4).putExtra("PRODUCT_VARIANT_SKU", "TP-4X4-SET9");
            ActivitySelectPhotos screen = Robolectric.buildActivity(ActivitySelectPhotos.class, intent).setup().get();
            TextView count = screen.findViewById(R.id.textview_pic_num);
            PioTestSupport.waitFor(() -> count.getText().length() > 0);
            System.out.println("Select photos screen: " + Screenshots.save(screen, "print"));
        }
    }
}
