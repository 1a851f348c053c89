/*
 * Describes a grid layout: column widths, optional header and footer text, spacing, padding and a
 * mode state. The constructor chosen sets the mode, and nothing else changes it, since state has
 * no setter.
 */
package grid;

public class GridSpec {
    /**
     * MODE_SINGLE comes from the header/footer constructors and MODE_MULTI from the widths-only
     * one; the no-arg constructor leaves state at 0, matching neither.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    private int[] columnWidths;
    private int state;
    private String[] headers;
    private String[] footers;
    private int spacing;
    private int padding;

    public GridSpec(){}

    public GridSpec(int[] widths){
        // Arrays are kept by reference, here and in the setters, so later changes to the caller's
        // array show up in this spec. Spacing and padding stay 0 here.
        this.columnWidths = widths;
        this.state = MODE_MULTI;
    }

    public GridSpec(int[] widths, String[] headers, String[] footers){
        this.columnWidths = widths;
        this.headers = headers;
        this.footers = footers;
        // Defaults used when headers are given without spacing or padding.
        this.spacing = 7;
        this.padding = 3;
        this.state = MODE_SINGLE;
    }

    public GridSpec(int[] widths, String[] headers, String[] footers, int spacing, int padding){
        this.columnWidths = widths;
        this.headers = headers;
        this.footers = footers;
        this.spacing = spacing;
        this.padding = padding;
        this.state = MODE_SINGLE;
    }

    public int[] getColumnWidths() {
        return columnWidths;
    }

    public void setColumnWidths(int[] columnWidths) {
        this.columnWidths = columnWidths;
    }

    public String[] getHeaders() {
        return headers;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    public String[] getFooters() {
        return footers;
    }

    public void setFooters(String[] footers) {
        this.footers = footers;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getState() {
        return state;
    }
}
