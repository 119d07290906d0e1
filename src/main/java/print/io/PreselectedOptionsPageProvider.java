/*
 * Supplies a single page for a product whose options are mostly fixed in advance. The constructor
 * takes the first value of every option not named by getOptionNames, and getPage hands that list
 * to the subclass's createPage.
 */
package print.io;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;

public abstract class PreselectedOptionsPageProvider implements PageProvider
{
    private final PIOLogger logger = new PIOLogger(getClass(), PreselectedOptionsPageProvider.class);
    protected ProductDetailModel productDetail;
    protected List<Option> selectedOptions;

    // names of the options left to the user; every other option gets its first value preselected
    public abstract List<String> getOptionNames();

    public PreselectedOptionsPageProvider(ProductDetailModel productDetail)
    {
        this.productDetail = productDetail;
        // This is called from the constructor, so a subclass's implementation runs before that
        // subclass's own fields are set and should not read them. A null result means no option is
        // left to the user.
        List<String> optionNames = this.getOptionNames();
        List<String> remainingOptionNames;

        if(optionNames == null)
            remainingOptionNames = new ArrayList<String>(0);
        else
            remainingOptionNames = new ArrayList<String>(optionNames);

        List<ProductOption> allOptions = productDetail.getProductOptions();
        // For example, 3 options and 1 remaining name reserve room for 2. The max keeps the
        // capacity from going negative.
        this.selectedOptions = new ArrayList<Option>(Math.max(allOptions.size() - remainingOptionNames.size(), 0));

        for(final ProductOption option : allOptions)
        {
            // Each match removes only one occurrence of the name. With names [Color] and options
            // Size, Color, Color, the first values of Size and of the second Color are
            // preselected. Every preselected option needs at least one value.
            if(remainingOptionNames.contains(option.getName()))
                remainingOptionNames.remove(option.getName());
            else
                this.selectedOptions.add(option.getValues().get(0));
        }

        if(this.selectedOptions.size() > 0)
            this.logger.info("Using preselected options: " + this.selectedOptions.toString());
    }

    @Override
    public int getCount()
    {
        return 1;
    }

    protected abstract Page createPage(int position, List<Option> options);

    @Override
    public final Page getPage(int position)
    {
        return this.createPage(position, this.selectedOptions);
    }

    @Override
    public Page createEmptyPage(int nativePageIndex)
    {
        return new OptionPageFragment(this.productDetail, 4, false);
    }

    @Override
    public int getPageType(int nativePage)
    {
        return 0;
    }
}
