/*
 * Checks that PreselectedOptionsPageProvider fixes every product option the user is not asked
 * about to its first value, and hands those options to createPage. The Provider subclass takes the
 * user's option names from a static field set before each construction. Its pages just keep the
 * options they were given, so describe can list them as name=value.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import stubs.PrintIoServer;

@RunWith(RobolectricTestRunner.class)
public class PreselectedOptionsPageProviderTest {
    /** Leaves the named options to the user; its pages carry the options they were made with. */
    static class Provider extends PreselectedOptionsPageProvider {
        /**
         * Set before each new Provider, and read by that provider through getOptionNames.
         */
        static List<String> userOptions;

        Provider(ProductDetailModel productDetail) {
            super(productDetail);
        }

        @Override
        public List<String> getOptionNames() {
            return userOptions;
        }

        @Override
        protected Page createPage(int position, List<Option> options) {
            return new OptionsPage(options);
        }
    }

    static class OptionsPage implements Page {
        final List<Option> options;

        OptionsPage(List<Option> options) {
            this.options = options;
        }
    }

    private static String describe(Page page) {
        List<String> values = new ArrayList<>();
        for (Option option : ((OptionsPage) page).options) {
            values.add(option.getName() + "=" + option.getValue());
        }
        return values.toString();
    }

    @Test
    public void allButTheUsersOptionsArePreselectedToTheirFirstValue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (PrintIoServer api = new PrintIoServer()) {
            api.useFor(context);
            Product phoneCases = CatalogTestSupport.products(context).get(0);
            List<ProductVariant> variants = CatalogTestSupport.variants(context, phoneCases.getId());
            ProductDetailModel model = new ProductDetailModel(phoneCases, variants);
            // The first catalog product has three options: Device, Finish and Style.
            assertEquals(3, model.getProductOptions().size());

            Provider.userOptions = Arrays.asList("Finish");
            Provider provider = new Provider(model);
            assertEquals(1, provider.getCount());
            // With Finish left to the user, the single page holds the other two options at their
            // first values.
            assertEquals("[Device=iPhone 6, Style=Slim]", describe(provider.getPage(0)));
            // createEmptyPage comes from the base class and gives an OptionPageFragment, not this
            // test's OptionsPage.
            assertTrue(provider.createEmptyPage(0) instanceof OptionPageFragment);

            Provider.userOptions = null;
            // null leaves nothing to the user, so all three options are preselected. Duplicate
            // names and Size, which this product lacks, still only leave Finish out.
            assertEquals("[Device=iPhone 6, Finish=Gloss, Style=Slim]", describe(new Provider(model).getPage(0)));
            Provider.userOptions = Arrays.asList("Finish", "Finish", "Size");
            assertEquals("[Device=iPhone 6, Style=Slim]", describe(new Provider(model).getPage(0)));
        }
    }
}
