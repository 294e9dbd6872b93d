// Stands in for the media library's video event run on the renderer's executor: kind 0 first frame rendered, 1 frame dropped.
package unnamed;

public final class RenderAction implements Runnable {
    public final RenderContext renderContext;
    public final int kind;

    public RenderAction(RenderContext renderContext, int kind) {
        this.renderContext = renderContext;
        this.kind = kind;
    }

    @Override
    public final void run() {
        renderContext.listener.accept(kind);
    }
}
