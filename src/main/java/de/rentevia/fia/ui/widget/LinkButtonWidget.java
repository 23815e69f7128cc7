/*
 * A button built on AbstractButtonWidget that opens the data's uriAction when clicked.
 */
package de.rentevia.fia.ui.widget;

import de.rentevia.fia.dataobject.widget.LinkButtonData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.ui.util.LinkOnClickListener;

public class LinkButtonWidget extends AbstractButtonWidget<LinkButtonData> {
    
    public LinkButtonWidget(LinkButtonData linkButtonData, WidgetActivity activity) {
        super(linkButtonData, activity);
        
        setOnClickListener(new LinkOnClickListener(linkButtonData.uriAction));
    }

}
