/*
 * Shows a label next to a value, and the data's type decides whether the value is plain text, a
 * link, or an editable text or number field. The SIGNAL and FAV types also show a signal area:
 * SIGNAL fills it with a colour, and FAV draws a favourite icon that an attached CALL action can
 * toggle. Editable values are written back into the data as they change. getParameters reports
 * them under the data's parameter name.
 */
package de.rentevia.fia.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.rentevia.fia.App;
import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.widget.LabelValuePairData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.ui.util.CallOnClickListener;
import de.rentevia.fia.ui.util.LinkOnClickListener;
import de.rentevia.fia.util.LayoutUtil;
import de.rentevia.fia.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LabelValuePairWidget extends RelativeLayout implements ParameterChargedWidget<LabelValuePairData> {
    protected final LabelValuePairData widgetData;
    
    TextView valueView;

	public LabelValuePairWidget(LabelValuePairData labelValuePairData, WidgetActivity activity) {
		super(activity);
		
		widgetData = labelValuePairData;
		
		inflate(activity, R.layout.widget_label_value_pair, this);
		
		LinearLayout wrapper = (LinearLayout) findViewById(R.id.labelValuePair_wrapper);
		
		prepareLabelView(labelValuePairData, activity);
		
		valueView = createValueView(labelValuePairData, activity);
		// Inserted at index 1 of the wrapper, right after its first child.
		wrapper.addView(valueView, 1);

        if (getWidgetData().type == LabelValuePairData.LabelValuePairType.SIGNAL || getWidgetData().type == LabelValuePairData.LabelValuePairType.FAV) {
        	showSignal(activity);
        }
		
	}
	  
	TextView prepareLabelView(LabelValuePairData labelValuePairData, Activity activity) {
		TextView label = (TextView) findViewById(R.id.labelValuePair_label);
        label.setText(labelValuePairData.label);
        // A negative width keeps the layout's width; zero or more sets the label width in ems.
        if (labelValuePairData.labelWidth >= 0) {
            label.setEms(labelValuePairData.labelWidth);
        }
        
        return label;
	  }
   
	TextView createValueView(LabelValuePairData labelValuePairData, Activity activity) {
		TextView valueView;
        // The two input types get an EditText with the matching input class. Every other type gets
        // a read-only TextView, which is clickable only when uriAction is set.
        if (getWidgetData().type == LabelValuePairData.LabelValuePairType.INPUT_TEXT) {
			valueView = new EditText(activity);
			valueView.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (getWidgetData().type == LabelValuePairData.LabelValuePairType.INPUT_NUMBER) {
			valueView = new EditText(activity);
			valueView.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
			valueView = new TextView(activity);
            if (!TextUtils.isEmpty(labelValuePairData.uriAction)) {
                valueView.setOnClickListener(new LinkOnClickListener(labelValuePairData.uriAction));
            }
		}
		valueView.setText(labelValuePairData.value);
		// Typed text is kept in the data, as the check box and spinner keep theirs, so the view
		// rendered again on resume (e.g. after a scan) shows it.
		if (valueView instanceof EditText) {
			valueView.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					getWidgetData().value = s.toString();
				}
			});
		}
		
        // The colours apply to every kind of value view.
        LayoutUtil.colorize(valueView, getWidgetData().textColor, getWidgetData().backgroundColor);
        
        return valueView;
	}


    private void showSignal(WidgetActivity activity) {
        RelativeLayout signal = (RelativeLayout) findViewById(R.id.labelValuePair_signal);
        
		// A runtime exception in this block is logged as an invalid colour, and the signal is
		// still made visible below. Any listener not yet attached when the exception is thrown is
		// skipped.
		try {
			if (getWidgetData().type == LabelValuePairData.LabelValuePairType.SIGNAL) {
        		// The cast requires the signal background in the layout to be a GradientDrawable. It is
        		// mutated first, so its colour is not shared with the other signals.
        		GradientDrawable background = (GradientDrawable) signal.getBackground().mutate();
        		// Color.parseColor accepts hex strings such as "#RRGGBB" or a colour name it
        		// knows, and throws IllegalArgumentException for anything else.
        		int color = Color.parseColor(getWidgetData().signalColor);
				background.setColor(color);
        	} else if (getWidgetData().type == LabelValuePairData.LabelValuePairType.FAV) {
        		// The icon is sized to the signal's height, which is only known after layout, so
        		// it is redrawn on every layout change.
        		signal.addOnLayoutChangeListener(new OnLayoutChangeListener() {
        			@Override
        			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
	        			setFavIcon();
					}
        		});
        	}

            if (!TextUtils.isEmpty(getWidgetData().iconUriAction)) {
				// Only the LINK and CALL action types attach a listener; any other type leaves the
				// signal without a click handler.
				if (getWidgetData().iconActionType == LabelValuePairData.IconActionType.LINK) {
					signal.setOnClickListener(new LinkOnClickListener(getWidgetData().iconUriAction));
				} else	if (getWidgetData().iconActionType == LabelValuePairData.IconActionType.CALL) {
					signal.setOnClickListener(new CallOnClickListener(getWidgetData().iconUriAction, activity){
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            // For FAV, the call runs first, then iconSelected flips and the icon
                            // is redrawn to match.
                            if (getWidgetData().type == LabelValuePairData.LabelValuePairType.FAV) {
                            	getWidgetData().iconSelected = !getWidgetData().iconSelected;
                            	setFavIcon();
                            }
                        }
					});
				}
			}
		}
		catch (IllegalArgumentException e) {
			Logger.warn("Invalid color string for signal: '" + getWidgetData().signalColor + "'", e);
		}
		catch (RuntimeException e) {
			Logger.warn("Invalid color string for signal: '" + getWidgetData().signalColor + "'", e);
		}
        
        signal.setVisibility(View.VISIBLE);
    }
    
	@Override
	public LabelValuePairData getWidgetData() {
		return widgetData;
	}

	@Override
	public Map<String, String> getParameters() {
		Map<String, String> params = new HashMap<String, String>();

		// Only the two input types contribute, and every other type returns an empty map. The
		// value is read from the view, so it matches what is on screen.
		if (getWidgetData().type == LabelValuePairData.LabelValuePairType.INPUT_TEXT || getWidgetData().type == LabelValuePairData.LabelValuePairType.INPUT_NUMBER) {
			String value = valueView.getText().toString();
			String paramName = getWidgetData().paramName;
			// Without a parameter name the value is dropped and the map stays empty.
			if (!TextUtils.isEmpty(paramName)) {
				params.put(paramName, value);
			} else {
				Logger.error("Parameter name is missing!");
			}
		}
		
		return params;
	}
	
	protected void setFavIcon() {
		RelativeLayout signal = (RelativeLayout) findViewById(R.id.labelValuePair_signal);
		final String iconName;
		
        if (getWidgetData().iconSelected) {
        	iconName = "ic_favorite_button_marked";
        }
        else {
        	iconName = "ic_favorite_button";
        }
		
        try {
			// The icon is scaled to the signal's current height. If loading fails, a warning is
			// logged and the previous background stays.
			BitmapDrawable icon = App.getApp().getIconInstance(iconName, signal.getHeight());
			icon.setGravity(13);
			signal.setBackground(icon);
		} catch (IOException e) {
			Logger.warn("Icon with name '" + iconName + "' for LabelValuePairWidget id='" + getWidgetData().id + "' can not be loaded.", e);
		}
	}
}
