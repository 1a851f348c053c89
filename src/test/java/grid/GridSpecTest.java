package grid;

import static org.junit.Assert.*;

import org.junit.Test;

public class GridSpecTest {
    @Test
    public void specsSetStateSpacingAndPadding() {
        int[] widths = {10, 20};
        GridSpec multi = new GridSpec(widths);
        assertEquals(GridSpec.MODE_MULTI, multi.getState());
        assertEquals(0, multi.getSpacing());
        GridSpec single = new GridSpec(widths, new String[]{"h"}, new String[]{"f"});
        assertEquals(GridSpec.MODE_SINGLE, single.getState());
        assertEquals(7, single.getSpacing());
        assertEquals(3, single.getPadding());
        GridSpec def = new DefaultGridSpec(widths);
        assertEquals(0, def.getState());
        assertEquals(5, def.getSpacing());
        assertEquals(2, def.getPadding());
        assertSame(widths, def.getColumnWidths());
    }
}
