package app.binding;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;

/**
 * Base binding for the two-table file picker (command files and data files) under the connection
 * header; the concrete binding passes the connection model on to the header.
 */
public abstract class BaseCommandFilesBinding extends ViewDataBinding {
  public final TextView action;
  public final TextView cmdFiles;
  public final TextView dataFiles;
  public final TableLayout tb1;
  public final TableLayout tb2;
  public final TableRow tr1;
  public final TableRow tr2;

  protected ConnectionViewModel mModel;

  protected BaseCommandFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView action,
      TextView cmdFiles,
      TextView dataFiles,
      TableLayout tb1,
      TableLayout tb2,
      TableRow tr1,
      TableRow tr2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.action = action;
    this.cmdFiles = cmdFiles;
    this.dataFiles = dataFiles;
    this.tb1 = tb1;
    this.tb2 = tb2;
    this.tr1 = tr1;
    this.tr2 = tr2;
  }

  public abstract void setModel(ConnectionViewModel model);
}
