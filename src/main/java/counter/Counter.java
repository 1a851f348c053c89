/*
 * Holds one int count, visible to subclasses, with plain accessors.
 */
package counter;

public class Counter {

    protected int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
