// Stands in for the media library's video size event run on the renderer's executor: tells the listener the new size.
package unnamed;

public final class SizeChangeAction implements Runnable {
    public final RenderContext renderContext;
    /** The library's id of this event. */
    public final int kind;
    public final IntSize size;

    public SizeChangeAction(RenderContext renderContext, int kind, IntSize size) {
        this.renderContext = renderContext;
        this.kind = kind;
        this.size = size;
    }

    @Override
    public final void run() {
        renderContext.listener.accept(size);
    }
}
