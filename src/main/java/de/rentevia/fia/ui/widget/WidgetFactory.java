package de.rentevia.fia.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import de.rentevia.fia.connect.CorruptConnectorConfigurationException;
import de.rentevia.fia.dataobject.widget.ActionButtonData;
import de.rentevia.fia.dataobject.widget.ButtonBarData;
import de.rentevia.fia.dataobject.widget.CallButtonData;
import de.rentevia.fia.dataobject.widget.CardViewData;
import de.rentevia.fia.dataobject.widget.ChartData;
import de.rentevia.fia.dataobject.widget.CheckBoxData;
import de.rentevia.fia.dataobject.widget.ColumnsData;
import de.rentevia.fia.dataobject.widget.DynamicDataListData;
import de.rentevia.fia.dataobject.widget.FavButtonData;
import de.rentevia.fia.dataobject.widget.GroupData;
import de.rentevia.fia.dataobject.widget.ImageData;
import de.rentevia.fia.dataobject.widget.LabelData;
import de.rentevia.fia.dataobject.widget.LabelValuePairData;
import de.rentevia.fia.dataobject.widget.LinkButtonData;
import de.rentevia.fia.dataobject.widget.ScanButtonData;
import de.rentevia.fia.dataobject.widget.SearchFieldData;
import de.rentevia.fia.dataobject.widget.SpinnerData;
import de.rentevia.fia.dataobject.widget.TextFieldData;
import de.rentevia.fia.dataobject.widget.VideoData;
import de.rentevia.fia.dataobject.widget.WidgetData;
import de.rentevia.fia.ui.WidgetActivity;

import java.io.IOException;
import java.util.List;

/**
 * A factory to create widgets from widget data.
 * 
 */
public class WidgetFactory {
	/**
	 * Add a list of widget data to a given view group. For each data one widget is generated.
	 * 
	 * @param widgetList A list of widget data to create widgets from.
	 * @param widgetContainer The view group to add the generated views to.
	 * @param activity The activity that is currently displayed.
	 * @throws IOException Thrown when creating a widget fails.
	 */
    public static void appendWidgetsToList(final List<WidgetData> widgetList, final ViewGroup widgetContainer, final WidgetActivity activity) throws IOException {
        // Widgets are added in list order. If one fails to build, the loop stops, and the widgets
        // added before it stay in the container.
        for (final WidgetData widgetData : widgetList) {
            widgetContainer.addView(createWidget(widgetData, activity));
        }
    }
    
    /**
     * Crates a widget view object based on the given widget data.
     * 
     * @param widgetData The widget data to create the widget view object from.
     * @param activity The activity that is currently displayed.
     * @return The generated widget view object.
     * @throws IOException Thrown when creating the widget fails.
     */
    public static View createWidget(final WidgetData widgetData, final WidgetActivity activity) throws IOException {
    	// Stays null when no branch matches, which leads to the exception below.
    	View view = null;
    	// The first matching instanceof wins, so a data class that extends another must be tested
    	// before its parent.
    	if (widgetData instanceof LabelData) {
    		view = createLabel((LabelData)widgetData, activity);
    	} else if (widgetData instanceof CallButtonData) {
    		view = createCallButton((CallButtonData)widgetData, activity);
    	} else if (widgetData instanceof LinkButtonData) {
    		view = createLinkButton((LinkButtonData)widgetData, activity);
    	} else if (widgetData instanceof FavButtonData) {
    		view = createFavButton((FavButtonData)widgetData, activity);
    	} else if (widgetData instanceof ScanButtonData) {
    		view = createScanButton((ScanButtonData)widgetData, activity);
    	} else if (widgetData instanceof DynamicDataListData) {
    		view = createDynamicDataList((DynamicDataListData)widgetData, activity);
    	} else if (widgetData instanceof ActionButtonData) {
    		view = createActionButton((ActionButtonData)widgetData, activity);
    	} else if (widgetData instanceof GroupData) {
    		view = createGroup((GroupData)widgetData, activity);
    	} else if (widgetData instanceof ColumnsData) {
    		view = createColumns((ColumnsData)widgetData, activity);
    	} else if (widgetData instanceof SearchFieldData) {
    		view = createSearchField((SearchFieldData)widgetData, activity);
    	} else if (widgetData instanceof LabelValuePairData) {
            view = createLabelValuePair((LabelValuePairData)widgetData, activity);
    	} else if (widgetData instanceof TextFieldData) {
            view = createTextField((TextFieldData)widgetData, activity);
    	} else if (widgetData instanceof ButtonBarData) {
            view = createButtonBar((ButtonBarData)widgetData, activity);
        } else if (widgetData instanceof SpinnerData) {
        	view = createSpinner((SpinnerData)widgetData, activity);
    	} else if (widgetData instanceof CheckBoxData) {
    	    view = createCheckBox((CheckBoxData)widgetData, activity);
    	} else if (widgetData instanceof ImageData) {
    	    view = createImage((ImageData)widgetData, activity);
    	} else if (widgetData instanceof VideoData) {
    	    view = createVideo((VideoData)widgetData, activity);
    	} else if (widgetData instanceof ChartData) {
                view = createChart((ChartData)widgetData, activity);
    	} else if (widgetData instanceof CardViewData) {
            view = createCardView((CardViewData)widgetData, activity);
    	}
    	// Unknown data types fail loudly here. A null entry in the list fails earlier, with a
    	// NullPointerException from getClass.
    	if (view == null) {
    		throw new IllegalArgumentException("Unknown widget data class: '" + widgetData.getClass().getSimpleName() + "'.");    		
    	}
    	// A tag set by the widget itself is kept. Otherwise the widget data id becomes the tag.
    	if (view.getTag() == null) {
    		view.setTag(widgetData.id);
    	}
    	return view;
	}
    
    /*
     * ******************************************************
     * ***************** Widget Creation ******************** 
     * ******************************************************
     */
    
    /**
     * Create a label widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A label widget.
     */
    static LabelWidget createLabel(final LabelData widgetData, final WidgetActivity activity) {
    	return new LabelWidget(widgetData, activity);
    }

    /**
     * Create a call button widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A call button widget.
     */
    static CallButtonWidget createCallButton(final CallButtonData widgetData, final WidgetActivity activity) {
    	return new CallButtonWidget(widgetData, activity);
    }   
    
    /**
     * Create a link button widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A link button widget.
     */
    static LinkButtonWidget createLinkButton(final LinkButtonData widgetData, final WidgetActivity activity) {
    	return new LinkButtonWidget(widgetData, activity);
    }    
    
    /**
     * Create a fav button widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A fav button widget.
     */
    static FavButtonWidget createFavButton(final FavButtonData widgetData, final WidgetActivity activity) {
    	return new FavButtonWidget(widgetData, activity);
    }    
    
    /**
     * Create a scan button widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A scan button widget.
     */
    static ScanButtonWidget createScanButton(final ScanButtonData widgetData, final WidgetActivity activity) {
    	return new ScanButtonWidget(widgetData, activity);
    }    
    
    /**
     * Create a action button widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return An action button widget.
     */
    static ActionButtonWidget createActionButton(final ActionButtonData widgetData, final WidgetActivity activity) {
    	return new ActionButtonWidget(widgetData, activity);
    }   
    
    /**
     * Create a dynamic data list widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A dynamic data list widget.
     * @throws IOException Thrown when creating the widget fails
     */
    static DynamicDataListWidget createDynamicDataList(final DynamicDataListData widgetData, final WidgetActivity activity) throws IOException {
    	// The connector exception is wrapped unchecked, so it passes through callers that only
    	// catch IOException.
    	try {
			return new DynamicDataListWidget(widgetData, activity);
		} catch (CorruptConnectorConfigurationException e) {
			// rethrow as runtime exception
			throw new RuntimeException(e);
		}
    }
    
    /**
     * Create a group widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A group widget.
     * @throws IOException Thrown when creating the widget fails
     */
    static GroupWidget createGroup(final GroupData widgetData, final WidgetActivity activity) throws IOException {
    	// Can throw IOException, which createWidget and appendWidgetsToList pass on.
    	return new GroupWidget(widgetData, activity);
    }
    
    /**
     * Create a columns widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A columns widget.
     * @throws IOException Thrown when creating the widget fails
     */
    static ColumnsWidget createColumns(final ColumnsData widgetData, final WidgetActivity activity) throws IOException {
        // Can throw IOException, which createWidget and appendWidgetsToList pass on.
        return new ColumnsWidget(widgetData, activity);
    }
    
    /**
     * Create a search field widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A search field widget.
     */
    static SearchFieldWidget createSearchField(final SearchFieldData widgetData, final WidgetActivity activity) {
        return new SearchFieldWidget(widgetData, activity);
    }  

    /**
     * Create a label value pair widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A label value pair widget.
     */
    static LabelValuePairWidget createLabelValuePair(final LabelValuePairData widgetData, final WidgetActivity activity) {
        return new LabelValuePairWidget(widgetData, activity);
    } 
    
    /**
     * Create a text view widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A text view widget.
     */
    static TextFieldWidget createTextField(final TextFieldData widgetData, final WidgetActivity activity) {
        return new TextFieldWidget(widgetData, activity);
    } 
    
    /**
     * Create a button bar widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A button bar widget.
     */
    static ButtonBarWidget createButtonBar(final ButtonBarData widgetData, final WidgetActivity activity) {
        return new ButtonBarWidget(widgetData, activity);
    } 
    
    /**
     * Create a spinner widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A spinner widget.
     */
    static SpinnerWidget createSpinner(final SpinnerData widgetData, final WidgetActivity activity) {
        return new SpinnerWidget(widgetData, activity);
    } 
    
    /**
     * Create a check box widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A check box widget.
     */
    static CheckBoxWidget createCheckBox(final CheckBoxData widgetData, final WidgetActivity activity) {
        return new CheckBoxWidget(widgetData, activity);
    } 
    
    /**
     * Create an image widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A image widget.
     */
    static ImageWidget createImage(final ImageData widgetData, final WidgetActivity activity) {
        return new ImageWidget(widgetData, activity);
    } 
    
    /**
     * Create a video widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A video widget.
     */
    static VideoWidget createVideo(final VideoData widgetData, final WidgetActivity activity) {
        return new VideoWidget(widgetData, activity);
    }  
    
    /**
     * Create a chart widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A chart widget.
     */
    static ChartWidget createChart(final ChartData widgetData, final WidgetActivity activity) {
        return new ChartWidget(widgetData, activity);
    }  
    
    /**
     * Create a CardView widget.
     * 
     * @param widgetData The widget data to create the widget from.
     * @param activity The activity that is currently displayed.
     * @return A CardView widget.
     */
    static CardViewWidget createCardView(final CardViewData widgetData, final WidgetActivity activity) {
        return new CardViewWidget(widgetData, activity);
    }  
    
}
