/*
 * Parses JSON into the app's data objects with one shared Jackson mapper that allows comments and
 * resolves the abstract widget, action and call source types by a type field. Both parseData
 * overloads go through getMapper, which builds the mapper on the first call and registers the
 * three polymorphic modules. Each module wraps a DataDeserializer filled with type-string-to-class
 * entries. The simple serialization helpers instead use a fresh plain mapper on each call, so they
 * neither accept comments nor know these registries.
 */
package de.rentevia.fia.dataobject.jsonparser;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.rentevia.fia.dataobject.action.ActionData;
import de.rentevia.fia.dataobject.action.FavoriteActionData;
import de.rentevia.fia.dataobject.action.ScreenshotActionData;
import de.rentevia.fia.dataobject.action.SearchActionData;
import de.rentevia.fia.dataobject.action.ShareActionData;
import de.rentevia.fia.dataobject.callSource.AssetCallSourceData;
import de.rentevia.fia.dataobject.callSource.CallSourceData;
import de.rentevia.fia.dataobject.callSource.CallSourceType;
import de.rentevia.fia.dataobject.callSource.HttpsCallSourceData;
import de.rentevia.fia.dataobject.widget.ActionButtonData;
import de.rentevia.fia.dataobject.widget.ButtonBarData;
import de.rentevia.fia.dataobject.widget.CallButtonData;
import de.rentevia.fia.dataobject.widget.CardViewData;
import de.rentevia.fia.dataobject.widget.ChartData;
import de.rentevia.fia.dataobject.widget.ChartLabel;
import de.rentevia.fia.dataobject.widget.ChartSeries;
import de.rentevia.fia.dataobject.widget.ChartValue;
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

import java.io.IOException;
import java.io.InputStream;

public class JSONParser {
	
	/**
	 * Null until the first getMapper call; this class reaches it only through getMapper, so the
	 * modules are registered before any parse.
	 */
	static ObjectMapper mapper;

	/**
	 * Parses the whole string into returnValueClass. A field that does not fit, or an unknown type
	 * key in a nested widget, action or call source, raises JsonMappingException, which
	 * DataFactory catches so it can try ErrorData instead.
	 */
	public static <T> T parseData(String jsonString, Class<T> returnValueClass) throws JsonParseException, JsonMappingException, IOException {
		return getMapper().readValue(jsonString, returnValueClass);
	}
	
	/**
	 * Stream variant; DataFactory passes a byte buffer here so it can read the same input again on
	 * failure.
	 */
	public static <T> T parseData(InputStream jsonStream, Class<T> returnValueClass) throws JsonParseException, JsonMappingException, IOException {
		return getMapper().readValue(jsonStream, returnValueClass);
	}
	
	public static String simpleSerialization(Object values) throws JsonParseException, JsonMappingException, IOException {
		// A new default mapper on each call, with no comment support and no polymorphic modules,
		// so abstract types such as ActionData cannot be read back through simpleDeserialization.
		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsString(values);
	}

	public static <T> T simpleDeserialization(String value, TypeReference<T> returnValueClass) throws JsonParseException, JsonMappingException, IOException {
		// The TypeReference keeps generic types, for example a List of Strings, that a plain Class
		// argument would erase.
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(value, returnValueClass);
	}
	
	/**
	 * Configured once on first use, and later calls return the same instance. Modules must
	 * therefore be registered inside this block; it is synchronized, so no other thread sees the
	 * mapper before they are.
	 */
	static synchronized ObjectMapper getMapper() {
		if(mapper == null) {
			mapper = new ObjectMapper();
			// Accepts comments in the input, which the default parser rejects as errors.
			mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
			// Each module maps a different abstract base type, so the order of these three
			// registrations does not matter.
			mapper.registerModule(initWidgetDataDeserializer());
			mapper.registerModule(initActionDataDeserializer());
			mapper.registerModule(initCallSourceDataDeserializer());
		}
		return mapper;
	}

	static SimpleModule initWidgetDataDeserializer() {
		// Widgets are chosen by the "widgetType" field; for example {"widgetType":"Label",...}
		// maps to LabelData, and a type not listed here fails with a mapping error.
		DataDeserializer<WidgetData> widgetDataDeserializer = new DataDeserializer<WidgetData>(WidgetData.class, "widgetType");
		// The registry is a HashMap, so a repeated key would replace the earlier class; each key
		// must stay unique.
		widgetDataDeserializer.registerDataClass( "CallButton", CallButtonData.class);
		widgetDataDeserializer.registerDataClass( "LinkButton", LinkButtonData.class);
		widgetDataDeserializer.registerDataClass( "FavButton", FavButtonData.class);
		widgetDataDeserializer.registerDataClass( "ScanButton", ScanButtonData.class);
		widgetDataDeserializer.registerDataClass( "ActionButton", ActionButtonData.class);
		widgetDataDeserializer.registerDataClass( "DynamicDataList", DynamicDataListData.class);
		widgetDataDeserializer.registerDataClass( "Label", LabelData.class);
		widgetDataDeserializer.registerDataClass( "Group", GroupData.class);
		widgetDataDeserializer.registerDataClass( "Columns", ColumnsData.class);
		widgetDataDeserializer.registerDataClass( "SearchField", SearchFieldData.class);
		widgetDataDeserializer.registerDataClass( "LabelValuePair", LabelValuePairData.class);
		widgetDataDeserializer.registerDataClass( "TextField", TextFieldData.class);
		widgetDataDeserializer.registerDataClass( "ButtonBar", ButtonBarData.class);
		widgetDataDeserializer.registerDataClass( "Spinner", SpinnerData.class);
		widgetDataDeserializer.registerDataClass("CheckBox", CheckBoxData.class);
		widgetDataDeserializer.registerDataClass("Image", ImageData.class);
		widgetDataDeserializer.registerDataClass("Video", VideoData.class);
		widgetDataDeserializer.registerDataClass("Chart", ChartData.class);
		// The generic bound shows these chart parts extend WidgetData; they are picked through
		// this registry only where the field is declared as WidgetData.
		widgetDataDeserializer.registerDataClass("CSeries", ChartSeries.class);
		widgetDataDeserializer.registerDataClass("CValue", ChartValue.class);
		widgetDataDeserializer.registerDataClass("CLabel", ChartLabel.class);
		widgetDataDeserializer.registerDataClass("CardView", CardViewData.class);

		SimpleModule polymorphicWidgetDataDeserializerModule = new SimpleModule("PolymorphicWidgetDataDeserializerModule");
		// The deserializer applies where the declared type is exactly WidgetData, such as the
		// widgets lists, not to fields typed as a concrete subclass.
		polymorphicWidgetDataDeserializerModule.addDeserializer(WidgetData.class, widgetDataDeserializer);
		return polymorphicWidgetDataDeserializerModule;
	}
	
	static SimpleModule initActionDataDeserializer() {
		// Actions use "actionType", and each key equals the class's actionType field; for example
		// "Search" yields SearchActionData, which ViewData.getAction then finds by class.
		DataDeserializer<ActionData> actionDataDeserializer = new DataDeserializer<ActionData>(ActionData.class, "actionType");
		actionDataDeserializer.registerDataClass( "Search", SearchActionData.class);
		actionDataDeserializer.registerDataClass( "Screenshot", ScreenshotActionData.class);
		actionDataDeserializer.registerDataClass( "Share", ShareActionData.class);
		actionDataDeserializer.registerDataClass( "Favorite", FavoriteActionData.class);

		SimpleModule polymorphicActionDataDeserializerModule = new SimpleModule("PolymorphicActionDataDeserializerModule");
		polymorphicActionDataDeserializerModule.addDeserializer(ActionData.class, actionDataDeserializer);
		return polymorphicActionDataDeserializerModule;
    }
	
	static SimpleModule initCallSourceDataDeserializer() {
		// Keys come from the enum names, so the JSON must use "HTTPS" or "ASSET"; DATA_PACKAGE and
		// INTERN have no class here and fail as unknown types.
		DataDeserializer<CallSourceData> callSourceDataDeserializer = new DataDeserializer<CallSourceData>(CallSourceData.class, "callSourceType");
		callSourceDataDeserializer.registerDataClass( CallSourceType.HTTPS.toString(), HttpsCallSourceData.class);
		callSourceDataDeserializer.registerDataClass( CallSourceType.ASSET.toString(), AssetCallSourceData.class);

		SimpleModule polymorphicCallSourceDataDeserializerModule = new SimpleModule("PolymorphicCallSourceDataDeserializerModule");
		polymorphicCallSourceDataDeserializerModule.addDeserializer(CallSourceData.class, callSourceDataDeserializer);
		return polymorphicCallSourceDataDeserializerModule;
	}
}
