/*
 * Binds a survey planner presenter and a map view model to a map screen of FAB menus, action
 * buttons, a summary label, a time label, a progress bar, a gesture overlay and three included
 * layouts. Setters and observable callbacks only OR bits into dirtyFlags and request a rebind.
 * executeBindings copies the bits, re-reads only the presenter values whose mask matches, and
 * writes them to the views. Four menus are two-way: presenter flags open or close them, and
 * changes to their open state flow back through InverseBindingListeners.
 */
package app.binding;

import agi.framework.views.fab.FloatingActionButton;
import agi.framework.views.fab.FloatingActionMenu;

import android.gesture.GestureOverlayView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.adapters.ViewBindings;
import app.measure.PointType;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.viewmodel.MapViewModel2;
import app.viewmodel.SurveyPresenter;

import com.agi.app.base.R;

public class FragmentSurveyPlannerMapBindingImpl extends MainMenuBinding {
    /**
     * Holds 27 slots, matching the view count passed to mapBindings; includes sit at 18 to 20 and
     * views found only by id at 21 to 26.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
	private static final SparseIntArray VIEWS_WITH_IDS;
	/**
	 * The click listeners are created on first use in executeBindings, then reused and only
	 * pointed at the current presenter.
	 */
	private PlanMenuClickListener planMenuClickListener;
	private ModeClickListener modeClickListener;
	private SearchClickListener searchClickListener;
	private CompassClickListener compassClickListener;
	private ZoomClickListener zoomClickListener;
	private LayersClickListener layersClickListener;
	private RecenterClickListener recenterClickListener;
	private SettingsClickListener settingsClickListener;
	private DeleteClickListener deleteClickListener;
	/**
	 * Two-way link: when actionMenu opens or closes, the new state goes to setCalculating.
	 * This mirrors setMenuOpen from isCalculating in executeBindings. With no presenter the change
	 * is dropped.
	 */
	private InverseBindingListener planSelectedListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Reads mSurveyPresenter when the callback runs, so the value goes to whichever
			// presenter was last set, not the one present when the listener was attached.
			boolean value = ViewBindings.isMenuOpen(actionMenu);
			SurveyPresenter roomVar = mSurveyPresenter;
			if (roomVar != null) {
				roomVar.setCalculating(value);
			}
		}
	};
	/**
	 * Pushes the open state of editMenu to setDeleting, the reverse of the isDeleting
	 * binding. It is dropped when there is no presenter.
	 */
	private InverseBindingListener planVisibleListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			boolean value = ViewBindings.isMenuOpen(editMenu);
			SurveyPresenter roomVar = mSurveyPresenter;
			if (roomVar != null) {
				roomVar.setDeleting(value);
			}
		}
	};
	/**
	 * Pushes the open state of measureMenu to setMeasuring, the reverse of the isMeasuring
	 * binding. It is dropped when there is no presenter.
	 */
	private InverseBindingListener planLockedListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			boolean value = ViewBindings.isMenuOpen(measureMenu);
			SurveyPresenter roomVar = mSurveyPresenter;
			if (roomVar != null) {
				roomVar.setMeasuring(value);
			}
		}
	};
	/**
	 * Pushes the open state of routeMenu to setSummaryVisible, the reverse of the
	 * isSummaryVisible binding. It is dropped when there is no presenter.
	 */
	private InverseBindingListener planExpandedListener = new InverseBindingListener() {
		@Override
		public void onChange() {
			boolean value = ViewBindings.isMenuOpen(routeMenu);
			SurveyPresenter roomVar = mSurveyPresenter;
			if (roomVar != null) {
				roomVar.setSummaryVisible(value);
			}
		}
	};
	/**
	 * Bits: 0x1, 0x80 and 0x100 are the included layouts, 0x2 the presenter, 0x4 courseSummary,
	 * 0x8 calcProgress, 0x10 busy, 0x20 the map view model, 0x40 estimatedTime, 0x200 to 0x10000
	 * single presenter fields, and 0x20000 invalidateAll. Starting at -1 reports pending work
	 * until the constructor narrows it.
	 */
	private long dirtyFlags = -1L;

	static {
		INCLUDES = new ViewDataBinding.IncludedLayouts(27);
		// Index 18 is fragment_map, 19 toolbar_map and 20 toolbar_survey_planner; the constructor
		// registers these three bindings as contained ones.
		INCLUDES.setIncludes(0, new String[]{"fragment_map", "toolbar_map", "toolbar_survey_planner"}, new int[]{18, 19, 20},
				new int[]{R.layout.fragment_map, R.layout.toolbar_map, R.layout.toolbar_survey_planner});
		VIEWS_WITH_IDS = new SparseIntArray();
		VIEWS_WITH_IDS.put(R.id.launch_guided_navigation_fab, 21);
		VIEWS_WITH_IDS.put(R.id.open_survey_plan_fab, 22);
		VIEWS_WITH_IDS.put(R.id.new_survey_plan_fab, 23);
		VIEWS_WITH_IDS.put(R.id.search_lat_lng_fab, 24);
		VIEWS_WITH_IDS.put(R.id.search_places_fab, 25);
		VIEWS_WITH_IDS.put(R.id.settings_fab, 26);
	}

	public FragmentSurveyPlannerMapBindingImpl(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, INCLUDES, VIEWS_WITH_IDS));
	}

	private FragmentSurveyPlannerMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] fieldId) {
		// The 9 passed up is the count of observed local slots, matching ids 0 to 8 in
		// onFieldChange.
		super(bindingComponent, root, 9, (FloatingActionButton) fieldId[12], (FloatingActionButton) fieldId[13], (FloatingActionButton) fieldId[14],
				(TextView) fieldId[17], (FloatingActionButton) fieldId[7], (FloatingActionButton) fieldId[8], (FloatingActionButton) fieldId[6],
				(TextView) fieldId[16], (RelativeLayout) fieldId[0], (GestureOverlayView) fieldId[1], (FloatingActionButton) fieldId[9],
				(FloatingActionButton) fieldId[21], (BaseFabMenuBinding) fieldId[19], (FloatingActionMenu) fieldId[11], (FloatingActionMenu) fieldId[5],
				(FloatingActionMenu) fieldId[15], (FloatingActionMenu) fieldId[3], (FloatingActionButton) fieldId[23], (FloatingActionButton) fieldId[22],
				(ProgressBar) fieldId[10], (FloatingActionButton) fieldId[24], (FloatingActionButton) fieldId[25], (FloatingActionButton) fieldId[26],
				(FloatingActionButton) fieldId[2], (RootLayoutBinding) fieldId[18], (FabMenuBinding) fieldId[20], (FloatingActionButton) fieldId[4]);
		this.addSegmentMultiButton.setTag(null);
		this.addSegmentSingleButton.setTag(null);
		this.calcListOrderButton.setTag(null);
		this.labelText.setTag(null);
		this.calcShortestButton.setTag(null);
		this.calcShortestDistancesButton.setTag(null);
		this.deleteAllButton.setTag(null);
		this.summaryText.setTag(null);
		this.mapContainer.setTag(null);
		this.gestureOverlay.setTag(null);
		this.deleteItemsButton.setTag(null);
		// Each included binding is registered as contained, so hasPendingBindings, invalidateAll
		// and executeBindings below can drive it.
		setContainedBinding(this.mapLayout);
		this.actionMenu.setTag(null);
		this.editMenu.setTag(null);
		this.measureMenu.setTag(null);
		this.routeMenu.setTag(null);
		this.progressBar.setTag(null);
		this.editItemButton.setTag(null);
		setContainedBinding(this.footerMenu);
		setContainedBinding(this.fabMenuBinding);
		this.toolButton.setTag(null);
		setRootTag(root);
		// Sets only 0x20000, which every mask in executeBindings includes, so the first pass
		// writes every view and attaches the menu listeners.
		invalidateAll();
	}

	/**
	 * A change at field id 0 of the toolbar_map binding sets 0x1. executeBindings tests none of
	 * 0x1, 0x80 or 0x100; these bits only keep hasPendingBindings true, and every pass executes
	 * the included bindings anyway.
	 */
	private boolean onChangeToolbarMapBinding(BaseFabMenuBinding p0, int p1) {
		if (p1 == 0) {
			synchronized (this) {
				this.dirtyFlags |= 1L;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Field id 0 of the map view model sets 0x20, the bit setMapViewModel also sets, so footerMenu
	 * receives the model again on the next pass.
	 */
	private boolean onChangeSurveyEditModel(MapViewModel2 p0, int p1) {
		if (p1 == 0) {
			synchronized (this) {
				this.dirtyFlags |= 32L;
			}
			return true;
		} else {
			return false;
		}
	}

	private boolean onChangeToolbarSurveyPlannerBinding(FabMenuBinding p0, int p1) {
		if (p1 == 0) {
			synchronized (this) {
				this.dirtyFlags |= 256L;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps presenter field ids to the bits of the views they drive. 0 is a whole-object change
	 * (0x2, present in every presenter mask), 73 is 0x200 (gesture overlay), 138 is 0x400 (route
	 * menu), 50 is 0x800 (edit menu), 80 is 0x2000 (label button), 28 is 0x4000 (action menu
	 * enabled), 29 is 0x8000 (action menu open) and 118 is 0x10000 (measure menu). Unknown ids
	 * return false.
	 */
	private boolean onChangeSurveyPlannerViewModel(SurveyPresenter p0, int p1) {
		if (p1 == 0) {
			synchronized (this) {
				this.dirtyFlags |= 2L;
			}
			return true;
		} else if (p1 == 73) {
			synchronized (this) {
				this.dirtyFlags |= 512L;
			}
			return true;
		} else if (p1 == 124) {
			// 4608 is 0x1200, so field 124 marks both the mode bit 0x1000 and the overlay bit
			// 0x200. The next pass matches 0x21002 and 0x20202, re-reads getMode and isDrawingLeg,
			// and updates only calcShortestDistancesButton and gestureOverlay.
			synchronized (this) {
				this.dirtyFlags |= 4608L;
			}
			return true;
		} else if (p1 == 138) {
			synchronized (this) {
				this.dirtyFlags |= 1024L;
			}
			return true;
		} else if (p1 == 50) {
			synchronized (this) {
				this.dirtyFlags |= 2048L;
			}
			return true;
		} else if (p1 == 80) {
			synchronized (this) {
				this.dirtyFlags |= 8192L;
			}
			return true;
		} else if (p1 == 28) {
			synchronized (this) {
				this.dirtyFlags |= 16384L;
			}
			return true;
		} else if (p1 == 29) {
			synchronized (this) {
				this.dirtyFlags |= 32768L;
			}
			return true;
		} else if (p1 == 118) {
			synchronized (this) {
				this.dirtyFlags |= 65536L;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Slot 6 is estimatedTime, and bit 0x40 drives the text and visibility of labelText.
	 */
	private boolean onChangeStringObservableA(ObservableField<String> p0, int p1) {
		if (p1 == 0) {
			synchronized (this) {
				this.dirtyFlags |= 64L;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Slot 4 is busy, and bit 0x10 drives the progress bar's visibility.
	 */
	private boolean onChangeBooleanObservable(ObservableBoolean p0, int p1) {
		if (p1 == 0) {
			synchronized (this) {
				this.dirtyFlags |= 16L;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Slot 3 is calcProgress, and bit 0x8 drives the progress bar's value.
	 */
	private boolean onChangeIntObservable(ObservableInt p0, int p1) {
		if (p1 == 0) {
			synchronized (this) {
				this.dirtyFlags |= 8L;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Slot 2 is courseSummary, and bit 0x4 drives the text and visibility of summaryText.
	 */
	private boolean onChangeStringObservableB(ObservableField<String> p0, int p1) {
		if (p1 == 0) {
			synchronized (this) {
				this.dirtyFlags |= 4L;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		// Id 9 goes to the map view model and id 22 to the presenter; any other id returns false
		// and changes nothing.
		if (9 == variableId) {
			setMapViewModel((MapViewModel2) variable);
		} else if (22 == variableId) {
			setSurveyPresenter((SurveyPresenter) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 1 to 6 are the slots this class fills through updateRegistration; 0, 7 and 8 are
        // sent by type to the toolbar_map, fragment_map and toolbar_survey_planner handlers.
        switch (localFieldId) {
        case 0 :
            return onChangeToolbarMapBinding((BaseFabMenuBinding) object, fieldId);
        case 1 :
            return onChangeSurveyPlannerViewModel((SurveyPresenter) object, fieldId);
        case 2 :
            return onChangeStringObservableB((ObservableField<String>) object, fieldId);
        case 3 :
            return onChangeIntObservable((ObservableInt) object, fieldId);
        case 4 :
            return onChangeBooleanObservable((ObservableBoolean) object, fieldId);
        case 5 :
            return onChangeSurveyEditModel((MapViewModel2) object, fieldId);
        case 6 :
            return onChangeStringObservableA((ObservableField<String>) object, fieldId);
        case 7 :
            return onChangeFragmentMapBinding((RootLayoutBinding) object, fieldId);
        case 8 :
            return onChangeToolbarSurveyPlannerBinding((FabMenuBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFragmentMapBinding(RootLayoutBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 128L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setMapViewModel(MapViewModel2 mMapViewModel) {
        // Points slot 5 at the new model, so its field-0 changes set 0x20 through
        // onChangeSurveyEditModel.
        updateRegistration(5, mMapViewModel);
        this.mMapViewModel = mMapViewModel;
        synchronized (this) {
            dirtyFlags |= 32L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setSurveyPresenter(SurveyPresenter mSurveyPresenter) {
        // Points slot 1 at the new presenter. Bit 0x2 is in every presenter-driven mask, so on the
        // next pass all presenter views, click listeners, menus and fabMenuBinding refresh.
        updateRegistration(1, mSurveyPresenter);
        this.mSurveyPresenter = mSurveyPresenter;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copy and clear under the lock: changes arriving during the pass set bits again and cause
        // another rebind rather than being dropped.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        SurveyPresenter mSurveyPresenter = this.mSurveyPresenter;
        MapViewModel2 mMapViewModel = this.mMapViewModel;
        String deleteLabelText = null;
        ModeClickListener modeListener;
        SearchClickListener searchListener;
        CompassClickListener compassListener;
        ZoomClickListener zoomListener;
        LayersClickListener layersListener;
        RecenterClickListener recenterListener;
        SettingsClickListener settingsListener;
        DeleteClickListener deleteListener;
        boolean surveyPlannerViewModelIsMeasuring;
        boolean surveyPlannerViewModelHasRoute;
        boolean surveyPlannerViewModelIsSummaryVisible;
        boolean surveyPlannerViewModelIsDeleting;
        int deleteLabelVisibility;
        String searchLabelText;
        int searchLabelVisibility;
        int calculateProgress;
        PlanMenuClickListener planMenuListener;
        boolean surveyPlannerViewModelShowLabels;
        int progressBarVisibility;
        boolean surveyPlannerViewModelIsCalculating;
        boolean deleteModeSelected;
        boolean gestureOverlayEnabled;
        // Mask 0x3fe5e is every presenter-related bit plus 0x20000, and leaves out 0x1, 0x20, 0x80
        // and 0x100. When none of them is set, the defaults in the else branch are never written,
        // because each view write below is gated by a mask inside 0x3fe5e or by 0x20020.
        if ((dirtyFlags & 0x3fe5eL) != 0L) {
            // With a null presenter all nine listeners are null, so the buttons lose their click
            // listeners instead of keeping ones tied to an earlier presenter.
            if ((dirtyFlags & 0x20002L) != 0L && mSurveyPresenter != null) {
                if (this.planMenuClickListener == null) {
                    this.planMenuClickListener = new PlanMenuClickListener();
                }
                planMenuListener = this.planMenuClickListener.bind(mSurveyPresenter);
                if (this.modeClickListener == null) {
                    this.modeClickListener = new ModeClickListener();
                }
                modeListener = this.modeClickListener.bind(mSurveyPresenter);
                if (this.searchClickListener == null) {
                    this.searchClickListener = new SearchClickListener();
                }
                searchListener = this.searchClickListener.bind(mSurveyPresenter);
                if (this.compassClickListener == null) {
                    this.compassClickListener = new CompassClickListener();
                }
                compassListener = this.compassClickListener.bind(mSurveyPresenter);
                if (this.zoomClickListener == null) {
                    this.zoomClickListener = new ZoomClickListener();
                }
                zoomListener = this.zoomClickListener.bind(mSurveyPresenter);
                if (this.layersClickListener == null) {
                    this.layersClickListener = new LayersClickListener();
                }
                layersListener = this.layersClickListener.bind(mSurveyPresenter);
                if (this.recenterClickListener == null) {
                    this.recenterClickListener = new RecenterClickListener();
                }
                recenterListener = this.recenterClickListener.bind(mSurveyPresenter);
                if (this.settingsClickListener == null) {
                    this.settingsClickListener = new SettingsClickListener();
                }
                settingsListener = this.settingsClickListener.bind(mSurveyPresenter);
                if (this.deleteClickListener == null) {
                    this.deleteClickListener = new DeleteClickListener();
                }
                deleteListener = this.deleteClickListener.bind(mSurveyPresenter);
            } else {
                planMenuListener = null;
                modeListener = null;
                searchListener = null;
                compassListener = null;
                zoomListener = null;
                layersListener = null;
                settingsListener = null;
                deleteListener = null;
                recenterListener = null;
            }
            if ((dirtyFlags & 0x24002L) != 0L && mSurveyPresenter != null) {
                surveyPlannerViewModelHasRoute = mSurveyPresenter.isHasRoute();
            } else {
                surveyPlannerViewModelHasRoute = false;
            }
            // labelText defaults to GONE and stays so when the presenter, its estimatedTime field
            // or that field's value is null.
            deleteLabelVisibility = View.GONE;
            boolean deleteLabelPresent = true;
            long searchLabelDirty = dirtyFlags & 0x20006L;
            // Points slot 2 at the current presenter's courseSummary, so later changes to that
            // field raise bit 0x4. A null field or value gives a null text and GONE; any value,
            // even empty, gives VISIBLE.
            if (searchLabelDirty != 0L) {
                ObservableField<String> searchText;
                if (mSurveyPresenter != null) {
                    searchText = mSurveyPresenter.courseSummary;
                } else {
                    searchText = null;
                }
                updateRegistration(2, searchText);
                if (searchText != null) {
                    searchLabelText = searchText.get();
                } else {
                    searchLabelText = null;
                }
                boolean searchLabelPresent = searchLabelText != null;
                if (searchLabelDirty != 0L) {
                    dirtyFlags |= searchLabelPresent ? 0x200000L : 0x100000L;
                }
                if (!searchLabelPresent) {
                    searchLabelVisibility = View.GONE;
                } else {
                    searchLabelVisibility = View.VISIBLE;
                }
            } else {
                searchLabelText = null;
                // These fallbacks are not written to any view, since summaryText is updated only
                // under the same mask.
                searchLabelVisibility = View.VISIBLE;
            }
            // Mask 0x2000a is the presenter, calcProgress or invalidateAll. The slot-3
            // registration follows the presenter, and a null field yields progress 0.
            if ((dirtyFlags & 0x2000aL) != 0L) {
                ObservableInt progress;
                if (mSurveyPresenter != null) {
                    progress = mSurveyPresenter.calcProgress;
                } else {
                    progress = null;
                }
                updateRegistration(3, progress);
                if (progress != null) {
                    calculateProgress = progress.get();
                } else {
                    calculateProgress = 0;
                }
            } else {
                calculateProgress = 0;
            }
            // The progress bar is VISIBLE only when busy reads true; false, a null field or a null
            // presenter give GONE.
            long progressVisibleDirty = dirtyFlags & 0x20012L;
            if (progressVisibleDirty != 0L) {
                ObservableBoolean progressVisible;
                if (mSurveyPresenter != null) {
                    progressVisible = mSurveyPresenter.busy;
                } else {
                    progressVisible = null;
                }
                updateRegistration(4, progressVisible);
                boolean showProgress;
                if (progressVisible != null) {
                    showProgress = progressVisible.get();
                } else {
                    showProgress = false;
                }
                if (progressVisibleDirty != 0L) {
                    dirtyFlags |= showProgress ? 0x80000L : 0x40000L;
                }
                if (!showProgress) {
                    progressBarVisibility = View.GONE;
                } else {
                    progressBarVisibility = View.VISIBLE;
                }
            } else {
                progressBarVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x28002L) != 0L && mSurveyPresenter != null) {
                surveyPlannerViewModelIsCalculating = mSurveyPresenter.isCalculating();
            } else {
                surveyPlannerViewModelIsCalculating = false;
            }
            if ((dirtyFlags & 0x30002L) != 0L && mSurveyPresenter != null) {
                surveyPlannerViewModelIsMeasuring = mSurveyPresenter.isMeasuring();
            } else {
                surveyPlannerViewModelIsMeasuring = false;
            }
            if ((dirtyFlags & 0x22002L) != 0L && mSurveyPresenter != null) {
                surveyPlannerViewModelShowLabels = mSurveyPresenter.isLabelsVisible();
            } else {
                surveyPlannerViewModelShowLabels = false;
            }
            // deleteModeSelected is true only when getMode returns PointType.DELETE; a null
            // presenter gives a null mode and so false.
            if ((dirtyFlags & 0x21002L) != 0L) {
                PointType surveyPlannerViewModelInteractionMode;
                if (mSurveyPresenter != null) {
                    surveyPlannerViewModelInteractionMode = mSurveyPresenter.getMode();
                } else {
                    surveyPlannerViewModelInteractionMode = null;
                }
                deleteModeSelected = surveyPlannerViewModelInteractionMode == PointType.DELETE;
            } else {
                deleteModeSelected = false;
            }
            // Field ids 73 and 124 both reach this mask through bit 0x200; the result sets both
            // clickable and enabled on gestureOverlay.
            if ((dirtyFlags & 0x20202L) != 0L && mSurveyPresenter != null) {
                gestureOverlayEnabled = mSurveyPresenter.isDrawingLeg();
            } else {
                gestureOverlayEnabled = false;
            }
            long deleteLabelDirty = dirtyFlags & 0x20042L;
            if (deleteLabelDirty != 0L) {
                ObservableField<String> deleteText;
                if (mSurveyPresenter != null) {
                    deleteText = mSurveyPresenter.estimatedTime;
                } else {
                    deleteText = null;
                }
                // Re-registering on every matching pass moves observation from an earlier
                // presenter's estimatedTime to the current one's.
                updateRegistration(6, deleteText);
                if (deleteText != null) {
                    deleteLabelText = deleteText.get();
                }
                if (deleteLabelText == null) {
                    deleteLabelPresent = false;
                }
                if (deleteLabelDirty != 0L) {
                    dirtyFlags |= deleteLabelPresent ? 0x800000L : 0x400000L;
                }
                if (deleteLabelPresent) {
                    deleteLabelVisibility = View.VISIBLE;
                }
            } else {
                deleteLabelVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x20802L) != 0L && mSurveyPresenter != null) {
                surveyPlannerViewModelIsDeleting = mSurveyPresenter.isDeleting();
            } else {
                surveyPlannerViewModelIsDeleting = false;
            }
            if ((dirtyFlags & 0x20402L) != 0L && mSurveyPresenter != null) {
                surveyPlannerViewModelIsSummaryVisible = mSurveyPresenter.isSummaryVisible();
            } else {
                surveyPlannerViewModelIsSummaryVisible = false;
            }
        } else {
            planMenuListener = null;
            modeListener = null;
            searchListener = null;
            compassListener = null;
            zoomListener = null;
            layersListener = null;
            settingsListener = null;
            deleteListener = null;
            recenterListener = null;
            deleteLabelText = null;
            searchLabelText = null;
            deleteLabelVisibility = View.VISIBLE;
            deleteModeSelected = false;
            searchLabelVisibility = View.VISIBLE;
            gestureOverlayEnabled = false;
            surveyPlannerViewModelShowLabels = false;
            surveyPlannerViewModelHasRoute = false;
            surveyPlannerViewModelIsCalculating = false;
            surveyPlannerViewModelIsDeleting = false;
            surveyPlannerViewModelIsMeasuring = false;
            surveyPlannerViewModelIsSummaryVisible = false;
            calculateProgress = 0;
            progressBarVisibility = View.VISIBLE;
        }
        // Captured from the copied bits so that footerMenu is updated when the map view model
        // changed or on a full invalidate.
        long surveyEditModelDirty = dirtyFlags & 0x20020L;
        // The nine buttons and fabMenuBinding share the presenter mask 0x20002, so they are
        // rewired together. Each listener class below names the button it ends up on.
        if ((dirtyFlags & 0x20002L) != 0L) {
                this.addSegmentMultiButton.setOnClickListener(layersListener);
                this.addSegmentSingleButton.setOnClickListener(compassListener);
                this.calcListOrderButton.setOnClickListener(recenterListener);
                this.calcShortestButton.setOnClickListener(deleteListener);
                this.calcShortestDistancesButton.setOnClickListener(modeListener);
                this.deleteAllButton.setOnClickListener(searchListener);
                this.deleteItemsButton.setOnClickListener(zoomListener);
                this.editItemButton.setOnClickListener(planMenuListener);
                this.fabMenuBinding.setFabState(mSurveyPresenter);
                this.toolButton.setOnClickListener(settingsListener);
        }
        if ((dirtyFlags & 0x20042L) != 0L) {
                TextViewBindingAdapter.setText(this.labelText, deleteLabelText);
                this.labelText.setVisibility(deleteLabelVisibility);
        }
        if ((dirtyFlags & 0x21002L) != 0L) {
                this.calcShortestDistancesButton.setSelected(deleteModeSelected);
        }
        if ((dirtyFlags & 0x20006L) != 0L) {
                TextViewBindingAdapter.setText(this.summaryText, searchLabelText);
                this.summaryText.setVisibility(searchLabelVisibility);
        }
        if ((dirtyFlags & 0x20202L) != 0L) {
                this.gestureOverlay.setClickable(gestureOverlayEnabled);
                this.gestureOverlay.setEnabled(gestureOverlayEnabled);
        }
        if ((dirtyFlags & 0x22002L) != 0L) {
                this.deleteItemsButton.setSelected(surveyPlannerViewModelShowLabels);
        }
        if ((dirtyFlags & 0x24002L) != 0L) {
                // The action menu is enabled only when the presenter reports a route; a null
                // presenter disables it.
                this.actionMenu.setMenuEnabled(surveyPlannerViewModelHasRoute);
        }
        if ((dirtyFlags & 0x28002L) != 0L) {
                ViewBindings.setMenuOpen(this.actionMenu, surveyPlannerViewModelIsCalculating);
        }
        // The four open-state listeners are attached only on passes that carry 0x20000, which
        // invalidateAll sets, not on every presenter change.
        if ((dirtyFlags & 0x20000L) != 0L) {
                ViewBindings.setMenuOpenChangedListener(this.actionMenu, planSelectedListener);
                ViewBindings.setMenuOpenChangedListener(this.editMenu, planVisibleListener);
                ViewBindings.setMenuOpenChangedListener(this.measureMenu, planLockedListener);
                ViewBindings.setMenuOpenChangedListener(this.routeMenu, planExpandedListener);
        }
        // The edit, measure and route menus follow isDeleting, isMeasuring and isSummaryVisible;
        // each is closed when the presenter is null.
        if ((dirtyFlags & 0x20802L) != 0L) {
                ViewBindings.setMenuOpen(this.editMenu, surveyPlannerViewModelIsDeleting);
        }
        if ((dirtyFlags & 0x30002L) != 0L) {
                ViewBindings.setMenuOpen(this.measureMenu, surveyPlannerViewModelIsMeasuring);
        }
        if ((dirtyFlags & 0x20402L) != 0L) {
                ViewBindings.setMenuOpen(this.routeMenu, surveyPlannerViewModelIsSummaryVisible);
        }
        if ((dirtyFlags & 0x2000aL) != 0L) {
                this.progressBar.setProgress(calculateProgress);
        }
        if ((dirtyFlags & 0x20012L) != 0L) {
                this.progressBar.setVisibility(progressBarVisibility);
        }
        if (surveyEditModelDirty != 0L) {
                this.footerMenu.setNavModel(mMapViewModel);
        }
        // The included bindings are executed on every pass, after this binding has written its own
        // views.
        ViewDataBinding.executeBindingsOn(this.mapLayout);
        ViewDataBinding.executeBindingsOn(this.footerMenu);
        ViewDataBinding.executeBindingsOn(this.fabMenuBinding);
    }

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.dirtyFlags != 0L) {
				return true;
			}
		}
		// Pending work in any of the three included bindings also counts, even when this binding's
		// own bits are clear.
		if (this.mapLayout.hasPendingBindings()) {
			return true;
		}
		if (this.footerMenu.hasPendingBindings()) {
			return true;
		}
		if (this.fabMenuBinding.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x20000 alone is enough, because every view mask in executeBindings includes it; the
			// included bindings are invalidated on their own.
			this.dirtyFlags = 131072L;
		}
		this.mapLayout.invalidateAll();
		this.footerMenu.invalidateAll();
		this.fabMenuBinding.invalidateAll();
		requestRebind();
	}

	/**
	 * Every listener class below works alike: bind stores the presenter and returns null for a
	 * null one, and onClick forwards to a single presenter method. executeBindings calls bind only
	 * with a non-null presenter. This one is attached to calcShortestButton and calls
	 * onClickDeleteAll.
	 */
	public static class DeleteClickListener implements android.view.View.OnClickListener {
		private SurveyPresenter presenter;

		public DeleteClickListener bind(SurveyPresenter presenter) {
			this.presenter = presenter;
			return presenter == null ? null : this;
		}

		@Override
		public void onClick(View view) {
			this.presenter.onClickDeleteAll(view);
		}
	}

	/**
	 * Attached to toolButton; the click reaches onClickSettings.
	 */
	public static class SettingsClickListener implements android.view.View.OnClickListener {
		private SurveyPresenter presenter;

		public SettingsClickListener bind(SurveyPresenter presenter) {
			this.presenter = presenter;
			return presenter == null ? null : this;
		}

		@Override
		public void onClick(View view) {
			this.presenter.onClickSettings(view);
		}
	}

	/**
	 * Attached to calcListOrderButton; the click reaches onClickCalcCourseShortestDistances.
	 */
	public static class RecenterClickListener implements android.view.View.OnClickListener {
		private SurveyPresenter presenter;

		public RecenterClickListener bind(SurveyPresenter presenter) {
			this.presenter = presenter;
			return presenter == null ? null : this;
		}

		@Override
		public void onClick(View view) {
			this.presenter.onClickCalcCourseShortestDistances(view);
		}
	}

	/**
	 * Attached to addSegmentMultiButton; the click reaches onClickCalcCourseListOrder.
	 */
	public static class LayersClickListener implements android.view.View.OnClickListener {
		private SurveyPresenter presenter;

		public LayersClickListener bind(SurveyPresenter presenter) {
			this.presenter = presenter;
			return presenter == null ? null : this;
		}

		@Override
		public void onClick(View view) {
			this.presenter.onClickCalcCourseListOrder(view);
		}
	}

	/**
	 * Attached to deleteItemsButton, whose selected state follows isLabelsVisible; the click
	 * reaches onClickToggleLabels.
	 */
	public static class ZoomClickListener implements android.view.View.OnClickListener {
		private SurveyPresenter presenter;

		public ZoomClickListener bind(SurveyPresenter presenter) {
			this.presenter = presenter;
			return presenter == null ? null : this;
		}

		@Override
		public void onClick(View view) {
			this.presenter.onClickToggleLabels(view);
		}
	}

	/**
	 * Attached to addSegmentSingleButton; the click reaches onClickCalcCourseShortest.
	 */
	public static class CompassClickListener implements android.view.View.OnClickListener {
		private SurveyPresenter presenter;

		public CompassClickListener bind(SurveyPresenter presenter) {
			this.presenter = presenter;
			return presenter == null ? null : this;
		}

		@Override
		public void onClick(View view) {
			this.presenter.onClickCalcCourseShortest(view);
		}
	}

	/**
	 * Attached to deleteAllButton; the click reaches onClickDeleteRoutes.
	 */
	public static class SearchClickListener implements android.view.View.OnClickListener {
		private SurveyPresenter presenter;

		public SearchClickListener bind(SurveyPresenter presenter) {
			this.presenter = presenter;
			return presenter == null ? null : this;
		}

		@Override
		public void onClick(View view) {
			this.presenter.onClickDeleteRoutes(view);
		}
	}

	/**
	 * Attached to calcShortestDistancesButton, which is shown selected in DELETE mode; the click
	 * reaches onClickDeleteItems.
	 */
	public static class ModeClickListener implements android.view.View.OnClickListener {
		private SurveyPresenter presenter;

		public ModeClickListener bind(SurveyPresenter presenter) {
			this.presenter = presenter;
			return presenter == null ? null : this;
		}

		@Override
		public void onClick(View view) {
			this.presenter.onClickDeleteItems(view);
		}
	}

	/**
	 * Attached to editItemButton; the click reaches onClickSwitchTab.
	 */
	public static class PlanMenuClickListener implements android.view.View.OnClickListener {
		private SurveyPresenter presenter;

		public PlanMenuClickListener bind(SurveyPresenter presenter) {
			this.presenter = presenter;
			return presenter == null ? null : this;
		}

		@Override
		public void onClick(View view) {
			this.presenter.onClickSwitchTab(view);
		}
	}
}
