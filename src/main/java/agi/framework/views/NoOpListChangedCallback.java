package agi.framework.views;

import androidx.databinding.q_2;

/**
 * The overrides here ignore their calls, so subclasses override only what they need.
 */
public class NoOpListChangedCallback extends q_2.a_2 {

    @Override
    public void d(q_2 sender) {
        // Do Nothing
    }

    @Override
    public void f(q_2 sender, int start, int count) {
        // Do Nothing
    }

    @Override
    public void g(q_2 sender, int start, int end, int count) {
        // Do Nothing
    }

    @Override
    public void h(q_2 sender, int start, int count) {
        // Do Nothing
    }
}
