/*
 * Hosts the GL rendering of the pseudo-section. getMeshRenderer returns an ElectrodeRenderer, and
 * every cast of the inherited renderer field relies on it being that object. Events from the bus
 * arrive on a background thread and are passed to the GL thread with queueEvent before they reach
 * the renderer. Bus registration starts in init2, is dropped in onPause and is restored in
 * onResume.
 */
package agi.framework.views;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.util.AttributeSet;

import app.events.CmdFileParsedEvent;
import app.events.DataEvent;
import gl.shape.ElectrodeRenderer;
import gl.shape.MeshRenderer;
import app.logging.Logger;
import app.viewmodel.ResistivityViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PseudoSectionViewGL extends MeshSurfaceView {
    protected ResistivityViewModel plotViewModel;

    public PseudoSectionViewGL(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void onCmdFileParsedRender() {
        Logger.debug("onCmdFileParsedEvent().queueEvent()");

        ((ElectrodeRenderer) renderer).layout();
    }

    private void onPseudoPointRender(DataEvent pointEvent) {
        ((ElectrodeRenderer) renderer).onDataUpdate(pointEvent);
    }

    @Override
    protected void init2() {
        Logger.debug("init()");

        super.init2();

        if (!this.isInEditMode()) {
            AGIApplication.eventBus.register(this);
        }
    }

    @Override
    protected MeshRenderer getMeshRenderer() {
        return new ElectrodeRenderer(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCmdFileParsedEvent(CmdFileParsedEvent cmdFileParsedEvent) {
        Logger.debug("onCmdFileParsedEvent()");

        // A parsed command file makes the renderer redo its layout on the GL thread.
        queueEvent(() -> onCmdFileParsedRender());
    }

    @Override
    public void onPause() {
        AGIApplication.eventBus.unregister(this);

        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPseudoPointEvent(DataEvent dataEvent) {
        queueEvent(() -> onPseudoPointRender(dataEvent));
    }

    @Override
    public void onResume() {
        // The check comes first because EventBus rejects a second registration of the same
        // subscriber.
        if (!AGIApplication.eventBus.isRegistered(this)) {
            AGIApplication.eventBus.register(this);
        }

        super.onResume();
    }

    /**
     * The parent view calls this from its onSizeChanged with the row spacing it also uses for its
     * ruler. Unlike the event handlers, this call goes straight to the renderer without
     * queueEvent.
     */
    public void setElectrodeSpacingY(float value) {
        ((ElectrodeRenderer) renderer).setElectrodeSpacingY(value);
    }

    public void setRealTimePlotViewModel(ResistivityViewModel plotViewModel) {
        this.plotViewModel = plotViewModel;
        ((ElectrodeRenderer) renderer).setPlotModel(plotViewModel);
    }
}
