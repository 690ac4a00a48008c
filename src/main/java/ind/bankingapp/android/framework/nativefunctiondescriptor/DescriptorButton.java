package ind.bankingapp.android.framework.nativefunctiondescriptor;

/**
 *
 * Describes the button in the title bar of a view
 *
 */
public class DescriptorButton {

    private String name;

    private String title;

    public String getName() {
        return name;
    }

    void setName(final String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(final String title) {
        this.title = title;
    }
}
