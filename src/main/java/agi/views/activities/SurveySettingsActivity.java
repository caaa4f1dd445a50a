/*
 * Shows the survey settings form, binding its layout to the hub's navigation settings and route
 * helper as two separate view models. Ten spinners list every ColorChoice value and one lists the
 * ControlColor values, each through its own adapter over that enum's values() array. No result is
 * set, so the planner's SETTINGS_REQUEST gets the default cancelled result.
 */
package agi.views.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import app.binding.FormBinding2;
import app.measure.ColorChoice;
import app.measure.ControlColor;

import com.agi.app.base.R;

public class SurveySettingsActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FormBinding2 binding = DataBindingUtil.setContentView(this, R.layout.survey_settings);
        binding.setFirstViewModel(mAppContext.getNavSettings());
        binding.setSecondViewModel(mAppContext.getRouteHelper());

        // simple_list_item_1 shows each constant's toString, and a spinner position is the
        // constant's index in values(), so reordering the enum changes what each position means.
        binding.spinner1.setAdapter(new ArrayAdapter<ColorChoice>(this, android.R.layout.simple_list_item_1, ColorChoice.values()));
        binding.spinner2.setAdapter(new ArrayAdapter<ColorChoice>(this, android.R.layout.simple_list_item_1, ColorChoice.values()));
        binding.spinner3.setAdapter(new ArrayAdapter<ColorChoice>(this, android.R.layout.simple_list_item_1, ColorChoice.values()));
        binding.spinner4.setAdapter(new ArrayAdapter<ColorChoice>(this, android.R.layout.simple_list_item_1, ColorChoice.values()));
        binding.spinner5.setAdapter(new ArrayAdapter<ColorChoice>(this, android.R.layout.simple_list_item_1, ColorChoice.values()));
        binding.spinner6.setAdapter(new ArrayAdapter<ColorChoice>(this, android.R.layout.simple_list_item_1, ColorChoice.values()));
        binding.spinner7.setAdapter(new ArrayAdapter<ColorChoice>(this, android.R.layout.simple_list_item_1, ColorChoice.values()));
        binding.spinner8.setAdapter(new ArrayAdapter<ColorChoice>(this, android.R.layout.simple_list_item_1, ColorChoice.values()));
        binding.spinner12.setAdapter(new ArrayAdapter<ColorChoice>(this, android.R.layout.simple_list_item_1, ColorChoice.values()));
        binding.spinner13.setAdapter(new ArrayAdapter<ColorChoice>(this, android.R.layout.simple_list_item_1, ColorChoice.values()));
        // spinner9 alone lists ControlColor rather than ColorChoice.
        binding.spinner9.setAdapter(new ArrayAdapter<ControlColor>(this, android.R.layout.simple_list_item_1, ControlColor.values()));
    }
}
