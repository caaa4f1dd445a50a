/*
 * Declares the view references and a bindable account view model for a form with a list, three
 * text inputs, two buttons and five text views. A concrete subclass fills these fields through the
 * constructor and implements setViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.AccountViewModel;

public abstract class ListFormBinding extends ViewDataBinding {
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ListView itemList;
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final Button sendButton;
    @NonNull
    public final TextView unitText;
    @NonNull
    public final EditText rateInput;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final EditText timeInput;
    @NonNull
    public final TextView summaryText;
    @Bindable
    protected AccountViewModel viewModel;

    protected ListFormBinding(Object _bindingComponent, View _root, int _localFieldCount, Button actionButton, TextView titleText, ListView itemList, EditText nameInput, TextView valueText, Button sendButton, TextView unitText, EditText rateInput, TextView labelText, EditText timeInput, TextView summaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.itemList = itemList;
        this.nameInput = nameInput;
        this.valueText = valueText;
        this.sendButton = sendButton;
        this.unitText = unitText;
        this.rateInput = rateInput;
        this.labelText = labelText;
        this.timeInput = timeInput;
        this.summaryText = summaryText;
    }

    public abstract void setViewModel(@Nullable AccountViewModel viewModel);
}
