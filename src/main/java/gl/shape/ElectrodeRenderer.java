/*
 * Lays out one tile for each plot point in the first stride of CmdFileLoader.plotPoints. Each tile
 * is drawn as a filled rectangle handle and a circle outline, and taps select a tile. layout()
 * runs on every surface change: it deletes the old meshes, places and sizes the tiles, registers
 * them, initializes their GL buffers and then colors them. onTouchEvent uses a VelocityTracker to
 * tell taps from fast drags, hit-tests rectMesh and queues a PickTask on the GL thread to move the
 * marker overlay. onDataUpdate recolors the tiles from the plot model's color scale.
 */
package gl.shape;

import agi.framework.app.AGIApplication;

import agi.framework.views.MeshSurfaceView;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import app.device.SurveyPlanUtils;
import app.events.DataEvent;
import app.instrument.CmdFileLoader;
import app.instrument.PlotSettings;
import app.logging.Logger;
import app.measure.TouchMode;
import app.viewmodel.ResistivityViewModel;

import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.GL_LINE_LOOP;
import static android.opengl.GLES20.GL_TRIANGLES;

public class ElectrodeRenderer extends MeshRenderer {

    /**
     * Rebuilt by each layout(). rectMesh is the group that picking hit-tests; circleMesh only
     * draws.
     */
    protected InteractiveGroup rectMesh;
    protected InteractiveGroup circleMesh;

    /**
     * Pixel distance between measurement rows, computed by layout() from the view height and
     * record count.
     */
    protected float electrodeSpacingY;

    protected ResistivityViewModel plotModel;
    protected RectHandle rectHandle;
    protected CircleHandle circleHandle;

    /**
     * Single-tile overlays drawn by drawOverlay(). They start at (-100,-100) and are moved by
     * PickTask.
     */
    protected RectHandle rectMarker;
    protected CircleHandle circleMarker;

    /**
     * Obtained on ACTION_DOWN and recycled and set to null on ACTION_UP or ACTION_CANCEL.
     */
    protected VelocityTracker velocityTracker = null;
    protected float speed = 0f;
    protected boolean isTap = false;
    /**
     * Passed to each tile's CircleHandle; the selection circle uses twice this value.
     */
    protected float circleScale = 2.0f;

    protected PickResult noSelection;

    public ElectrodeRenderer(MeshSurfaceView parentView) {
        super(parentView);

        // Its item sits at (-100,-100), below and left of the view origin, with a transparent
        // fill. Queueing it moves the markers there to clear the selection.
        noSelection = new PickResult(null,new InstanceData(0,null,new Point3f(-100,-100,0),Color4f.TRANSPARENT));
    }

    @Override
    public void drawOverlay() {
        // Called by onDrawFrame after all renderables, so the markers are drawn on top of the
        // tiles.
        rectMarker.draw();
        circleMarker.draw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The superclass updates touchX/touchY in GL coordinates, activePointerId and gestureMode,
        // and the code below reads all of them.
        super.onTouchEvent(e);

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                    velocityTracker = VelocityTracker.obtain();
                }
                else {
                    // Reset the velocity tracker back to its initial state.
                    velocityTracker.clear();
                }
                // Add a user's movement to the tracker.
                velocityTracker.addMovement(e);
                break;

            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(e);
                // Units of 1000 give velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);

                // Speed is the sum of the absolute x and y velocities. For example, 100 and 40
                // give 140, which is below 150, so the move still counts as a tap.
                speed = Math.abs(velocityTracker.getXVelocity(activePointerId)) +
                        Math.abs(velocityTracker.getYVelocity(activePointerId));
                isTap = speed < 150f;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                isTap = true;
                break;
        }

        // touchY is measured from the bottom, so a touch in the upper half sets spacing 0.65 and a
        // touch in the lower half sets 0.15.
        if (isTap) {
            // Spacing depends on the touched half of the view - OpenGL has reverse y-axis . . .
            AGIApplication.vmLocator.getMapViewModel().setSpacing(touchY > viewHeight * 0.5 ? 0.65f : 0.15f);

            final PickResult result = pickElectrode(touchX, touchY);
            // A hit publishes the tile's data as the reading. The marker buffers are written
            // through GL calls, so the move is queued to the GL thread.
            if (result != null) {
                AGIApplication.vmLocator.getMapViewModel().setReading(result.getItem().data);
                view.queueEvent(new PickTask(result));

                return true;
            }
            else {
                AGIApplication.vmLocator.getMapViewModel().setReading(null);
                // A miss clears the reading and moves both markers back to the noSelection
                // position.
                view.queueEvent(new PickTask(noSelection));
            }
        }
        else if (gestureMode == TouchMode.Drag && speed > 450f) { // Too fast: clear the selection
            AGIApplication.vmLocator.getMapViewModel().setReading(null);
            view.queueEvent(new PickTask(noSelection));
        }
        return true;
    }

    public void layout() {
        Logger.trace();

        // Without this, each layout would add a second copy of every group to the renderables.
        disposeAll(); // Delete old buffers . . .

        // 1) Find out total number of rows and measure points . . .

        int measureSize = 28;
        // In edit mode the record count stays at 28.
        if (!view.isInEditMode()) {
            measureSize = CmdFileLoader.getRecordSize();
        }

        // 2) Measure from top to bottom . . .
        setElectrodeSpacingY((viewHeight + 6.0f) / (measureSize - 1));

        // 3) Calculate electrode metrics
        // ==============================

        // First count the densities (measurements) of the first row . . .
        final int firstRow = CmdFileLoader.plotPoints.get(0).getStride();

        rectMesh = new InteractiveGroup(GL_TRIANGLES);
        circleMesh = new InteractiveGroup(GL_LINE_LOOP);

        // Calculate sample minX and electrode spacing . . .
        float sampleSpacingX = viewWidth / CmdFileLoader.getMaxDelta();
        // Only a starting size; after the loop the tiles are resized from the minimum separation.
        final float size = AGIApplication.vmLocator.getMapViewModel().minField.get(); // Use UI field . . .

        rectHandle = new RectHandle(size,size);
        circleHandle = new CircleHandle(size,size,circleScale);
        for (PlotSettings p : CmdFileLoader.plotPoints) {
            // Skip all points outside the first stride . . .
            if (p.getStride() != firstRow) {
                continue;
            }

            // x is measured leftward from the right edge, so density 0 lands at viewWidth. y is
            // measured down from the top: with a height of 600, rate 3 and spacing 22.4, y is 600
            // − 44.8 = 555.2.
            final float x = viewWidth - (p.getDensity() * sampleSpacingX);
            final float y = viewHeight - ((p.getRate() - 1.0f) * electrodeSpacingY);

            rectHandle.addTile(p,x, y, 0,Color4f.TRANSPARENT);
            circleHandle.addTile(p,x, y, 0,Color4f.BLACK);

            // Stores the tile's y in minX and its x in maxX on the plot point.
            p.setMinX(y);
            p.setMaxX(x);
        }

        // Sizes the tiles to 75% of the closest point spacing and writes the value back to the UI
        // field, which the next layout starts from.
        final float maxsize = SurveyPlanUtils.calculateMinSeparation(CmdFileLoader.plotPoints) * 0.75f;

        AGIApplication.vmLocator.getMapViewModel().minField.set(maxsize);
        rectHandle.setSize(maxsize,maxsize);
        circleHandle.setSize(maxsize, maxsize);

        rectMesh.add(rectHandle);
        circleMesh.add(circleHandle);

        // addRenderable only sets the view matrix; the explicit init() calls below create the GL
        // buffers.
        addRenderable(rectMesh); // Register the shape with the MeshRenderer for layout and drawing.
        addRenderable(circleMesh);

        rectMesh.init();
        circleMesh.init();

        // Create indicator . . .
        final float gridsize = Math.max(maxsize * 2f, viewWidth * 0.05f);
        rectMarker = new RectHandle(gridsize,gridsize);
        rectMarker.addTile(null, -100,-100, 0,Color4f.TRANSPARENT);
        circleMarker = new CircleHandle(gridsize, gridsize, circleScale * 2f);
        circleMarker.addTile(null,-100,-100,0,Color4f.BLACK);

        // The markers are not registered as renderables, so they get their matrix and init here
        // and are drawn by drawOverlay().
        rectMarker.setViewMatrix(projection); // 2) Model the view matrix . . .
        rectMarker.init(); // 3) Initialize the mesh . . .
        circleMarker.setViewMatrix(projection);
        circleMarker.init();

        // Runs after init() because setItemColor() writes only once the GPU buffers exist.
        updateElectrodeColors();
    }

    /**
     * Recolors the tiles, then asks the view for a redraw so the new colors appear.
     */
    public void onDataUpdate(DataEvent event) {
        updateElectrodeColors();
        view.requestRender();
    }

    protected PickResult pickElectrode(final float x, final float y) {
        // Shifts y by the drag marker's base offset before hit-testing the rectangle tiles.
        return rectMesh.findHit(x,y + marker.getBaseOffsetY());
    }

    public void setElectrodeSpacingY(final float spacing) {
        Logger.debug("electrodeSpacingY: %.1f",spacing);
        this.electrodeSpacingY = spacing;
    }

    public void setPlotModel(ResistivityViewModel model) {
        Logger.debug("setRealTimePlotViewModel()");
        this.plotModel = model;
    }

    /**
     * tileIndex counts only first-stride points, in the same order layout() added the tiles, so
     * each index matches its tile. A scale of 0 makes the tile transparent. Any exception, such as
     * an empty list or a missing plot model, is logged and the remaining tiles keep their colors.
     */
    protected void updateElectrodeColors() {
        try {
            final int firstRow = CmdFileLoader.plotPoints.get(0).getStride();
            int tileIndex = 0;
            for (int pointIndex = 0; pointIndex < CmdFileLoader.plotPoints.size(); pointIndex ++) {
                if (CmdFileLoader.plotPoints.get(pointIndex).getStride() != firstRow) {
                    continue;
                }
                double scale = CmdFileLoader.plotPoints.get(pointIndex).getScale();
                if (scale != 0) {
                    Color4f color = Color4f.fromArgb(plotModel.getPlot().colorForLogValue(scale));
                    rectHandle.setItemColor(tileIndex, color);
                }
                else {
                    rectHandle.setItemColor(tileIndex, Color4f.TRANSPARENT);
                }
                tileIndex++;
            }
        }
        catch(Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.trace();

        super.onSurfaceChanged(gl, width, height);

        // Runs after super so that viewWidth, viewHeight and projection already hold the new size.
        layout();
    }

    /**
     * A task class enqueued on the GL thread via the
     * <code>queueEvent()</code> method.
     */
    protected class PickTask implements Runnable {
        protected PickResult result;

        public PickTask(final PickResult result) {
            this.result = result;
        }

        @Override
        public void run() {
            // Moves both markers to the picked item. Only the rectangle takes the item's color;
            // the circle keeps its own.
            InstanceData i = result.getItem();
            rectMarker.setItemPoint(0,i.position);
            rectMarker.setItemColor(0,i.color);

            circleMarker.setItemPoint(0,i.position);
        }
    }
}
