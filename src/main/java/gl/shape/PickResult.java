/*
 * Pairs a mesh with the instance hit in it. Only the instance can be read back, and toString
 * appends just the parts that are non-null.
 */
package gl.shape;

public class PickResult {
    protected Mesh renderable;
    protected InstanceData item;

    public PickResult(final Mesh renderable, final InstanceData item) {
        this.renderable = renderable;
        this.item = item;
    }

    public InstanceData getItem() {
        return item;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());

        if (renderable != null) {
            sb.append(String.format(": %s", renderable.toString()));
        }
        if (item != null) {
            sb.append(String.format(", %s", item.toString()));
        }
        return sb.toString();
    }
}
