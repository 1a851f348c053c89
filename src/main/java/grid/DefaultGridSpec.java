/*
 * Preset spec: given widths, spacing 5, padding 2; state stays 0.
 */
package grid;

public class DefaultGridSpec extends GridSpec {

    public DefaultGridSpec(){
    }

    public DefaultGridSpec(int[] columnWidths){
        setColumnWidths(columnWidths);
        setSpacing(5);
        setPadding(2);
    }
}
