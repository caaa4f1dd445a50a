/*
 * Abstract binding base for a large form: it keeps public final references to 82 views (33
 * EditText, 35 TextView, 13 Spinner and one AppCompatSeekBar) plus two model slots, a NavSettings
 * and a ChartSettingsViewModel. A concrete subclass hands every view to the constructor, which
 * only assigns them. The two abstract setters are the route by which models reach mFirstViewModel
 * and mSecondViewModel. The views stay fixed for the binding's life while the models can be
 * replaced.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.NavSettings;

/**
 * Fields are public and final so a caller can reach any view straight through the binding without
 * a lookup; their declaration order matches the constructor parameter order exactly.
 */
public abstract class FormBinding2 extends ViewDataBinding {
  /**
   * Most EditText fields are followed by a TextView, but the pairing is not uniform: editText4 and
   * editText5 sit together, so from there on the suffixes drift (editText6 is followed by
   * textView5), and textView21 to textView23 and textView33 stand without an EditText.
   */
  public final EditText editText1;
  public final TextView textView1;
  public final EditText editText2;
  public final TextView textView2;
  public final EditText editText3;
  public final TextView textView3;
  public final EditText editText4;
  public final EditText editText5;
  public final TextView textView4;
  /**
   * Spinners are interleaved with the text fields rather than grouped, for example textView4,
   * spinner1, editText6, so position in the list, not the numeric suffix, shows where a spinner
   * sits.
   */
  public final Spinner spinner1;
  public final EditText editText6;
  public final TextView textView5;
  public final EditText editText7;
  public final TextView textView6;
  public final EditText editText8;
  public final TextView textView7;
  public final EditText editText9;
  public final TextView textView8;
  public final EditText editText10;
  public final TextView textView9;
  public final EditText editText11;
  public final TextView textView10;
  public final Spinner spinner2;
  public final EditText editText12;
  public final TextView textView11;
  public final Spinner spinner3;
  public final EditText editText13;
  public final TextView textView12;
  public final EditText editText14;
  public final TextView textView13;
  public final EditText editText15;
  public final TextView textView14;
  public final Spinner spinner4;
  public final EditText editText16;
  public final TextView textView15;
  public final Spinner spinner5;
  public final EditText editText17;
  public final TextView textView16;
  public final Spinner spinner6;
  public final EditText editText18;
  public final TextView textView17;
  public final Spinner spinner7;
  public final EditText editText19;
  public final TextView textView18;
  public final Spinner spinner8;
  public final EditText editText20;
  public final TextView textView19;
  public final Spinner spinner9;
  public final EditText editText21;
  public final TextView textView20;
  public final Spinner spinner10;
  public final EditText editText22;
  public final TextView textView21;
  public final TextView textView22;
  public final TextView textView23;
  /**
   * The form's only seek bar; it is typed as the AppCompat variant, so callers get its methods
   * without a cast.
   */
  public final AppCompatSeekBar seekBar;
  public final Spinner spinner11;
  public final EditText editText23;
  public final TextView textView24;
  public final EditText editText24;
  public final TextView textView25;
  public final EditText editText25;
  public final TextView textView26;
  public final EditText editText26;
  public final TextView textView27;
  public final Spinner spinner12;
  public final EditText editText27;
  public final TextView textView28;
  public final EditText editText28;
  public final TextView textView29;
  public final EditText editText29;
  public final TextView textView30;
  public final EditText editText30;
  public final TextView textView31;
  public final EditText editText31;
  public final TextView textView32;
  public final TextView textView33;
  public final Spinner spinner13;
  public final EditText editText32;
  public final TextView textView34;
  public final EditText editText33;
  public final TextView textView35;

  /**
   * Both model slots hold null until the matching setter runs, so any code that reads them must
   * allow for null.
   */
  protected NavSettings mFirstViewModel;
  protected ChartSettingsViewModel mSecondViewModel;

  /**
   * Views arrive positionally in field declaration order; because many neighbouring parameters
   * share a type, swapping two EditText or two TextView arguments still compiles and wires the
   * wrong view to a field, so callers must keep this order exactly.
   */
  protected FormBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editText1, TextView textView1, EditText editText2, TextView textView2,
      EditText editText3, TextView textView3, EditText editText4, EditText editText5,
      TextView textView4, Spinner spinner1, EditText editText6, TextView textView5,
      EditText editText7, TextView textView6, EditText editText8, TextView textView7,
      EditText editText9, TextView textView8, EditText editText10, TextView textView9,
      EditText editText11, TextView textView10, Spinner spinner2, EditText editText12,
      TextView textView11, Spinner spinner3, EditText editText13, TextView textView12,
      EditText editText14, TextView textView13, EditText editText15, TextView textView14,
      Spinner spinner4, EditText editText16, TextView textView15, Spinner spinner5,
      EditText editText17, TextView textView16, Spinner spinner6, EditText editText18,
      TextView textView17, Spinner spinner7, EditText editText19, TextView textView18,
      Spinner spinner8, EditText editText20, TextView textView19, Spinner spinner9,
      EditText editText21, TextView textView20, Spinner spinner10, EditText editText22,
      TextView textView21, TextView textView22, TextView textView23, AppCompatSeekBar seekBar,
      Spinner spinner11, EditText editText23, TextView textView24, EditText editText24,
      TextView textView25, EditText editText25, TextView textView26, EditText editText26,
      TextView textView27, Spinner spinner12, EditText editText27, TextView textView28,
      EditText editText28, TextView textView29, EditText editText29, TextView textView30,
      EditText editText30, TextView textView31, EditText editText31, TextView textView32,
      TextView textView33, Spinner spinner13, EditText editText32, TextView textView34,
      EditText editText33, TextView textView35) {
    // The superclass sizes its observer table from _localFieldCount, so the count must cover every
    // local field id the subclass later passes to updateRegistration.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain assignment with no null checks: a view absent from the layout shows up later as a null
    // field, not as an error here.
    this.editText1 = editText1;
    this.textView1 = textView1;
    this.editText2 = editText2;
    this.textView2 = textView2;
    this.editText3 = editText3;
    this.textView3 = textView3;
    this.editText4 = editText4;
    this.editText5 = editText5;
    this.textView4 = textView4;
    this.spinner1 = spinner1;
    this.editText6 = editText6;
    this.textView5 = textView5;
    this.editText7 = editText7;
    this.textView6 = textView6;
    this.editText8 = editText8;
    this.textView7 = textView7;
    this.editText9 = editText9;
    this.textView8 = textView8;
    this.editText10 = editText10;
    this.textView9 = textView9;
    this.editText11 = editText11;
    this.textView10 = textView10;
    this.spinner2 = spinner2;
    this.editText12 = editText12;
    this.textView11 = textView11;
    this.spinner3 = spinner3;
    this.editText13 = editText13;
    this.textView12 = textView12;
    this.editText14 = editText14;
    this.textView13 = textView13;
    this.editText15 = editText15;
    this.textView14 = textView14;
    this.spinner4 = spinner4;
    this.editText16 = editText16;
    this.textView15 = textView15;
    this.spinner5 = spinner5;
    this.editText17 = editText17;
    this.textView16 = textView16;
    this.spinner6 = spinner6;
    this.editText18 = editText18;
    this.textView17 = textView17;
    this.spinner7 = spinner7;
    this.editText19 = editText19;
    this.textView18 = textView18;
    this.spinner8 = spinner8;
    this.editText20 = editText20;
    this.textView19 = textView19;
    this.spinner9 = spinner9;
    this.editText21 = editText21;
    this.textView20 = textView20;
    this.spinner10 = spinner10;
    this.editText22 = editText22;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView23 = textView23;
    this.seekBar = seekBar;
    this.spinner11 = spinner11;
    this.editText23 = editText23;
    this.textView24 = textView24;
    this.editText24 = editText24;
    this.textView25 = textView25;
    this.editText25 = editText25;
    this.textView26 = textView26;
    this.editText26 = editText26;
    this.textView27 = textView27;
    this.spinner12 = spinner12;
    this.editText27 = editText27;
    this.textView28 = textView28;
    this.editText28 = editText28;
    this.textView29 = textView29;
    this.editText29 = editText29;
    this.textView30 = textView30;
    this.editText30 = editText30;
    this.textView31 = textView31;
    this.editText31 = editText31;
    this.textView32 = textView32;
    this.textView33 = textView33;
    this.spinner13 = spinner13;
    this.editText32 = editText32;
    this.textView34 = textView34;
    this.editText33 = editText33;
    this.textView35 = textView35;
  }

  /**
   * Abstract, so the concrete subclass decides how the NavSettings model is registered for change
   * tracking and stored in mFirstViewModel.
   */
  public abstract void setFirstViewModel(NavSettings firstViewModel);

  /**
   * Same contract as setFirstViewModel, for the ChartSettingsViewModel kept in mSecondViewModel.
   */
  public abstract void setSecondViewModel(ChartSettingsViewModel secondViewModel);
}
