package de.rentevia.fia.dataobject;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.action.SearchActionData;
import de.rentevia.fia.dataobject.jsonparser.JSONParser;
import de.rentevia.fia.util.Logger;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataFactory {

	/**
	 * Parse the data in jsonString into a new object of the given class. If
	 * the parsed type differs from the static type of the class an exception
	 * will be generated. If the string cannot be mapped, it is parsed as
	 * error data instead.
	 *  
	 * @param jsonString		a string in json format which contains data or a error
	 * 							string to parse
	 * @param returnValueClass	the class of the data object to be parsed
	 * @return					the parsed data object
	 * @throws DataFactoryException
	 * @throws JsonParseException
	 * @throws IOException
	 */
	public static <T extends DataObject> T readData(String jsonString, Class<T> returnValueClass) throws DataFactoryException, JsonParseException, IOException {
		Logger.info("String to parse: " + jsonString);
		T parsedData;
		try {
			parsedData = JSONParser.parseData(jsonString, returnValueClass);
		} catch (JsonMappingException e) {
			Logger.warn("Error by parsing data string.", e);
			ErrorData errorData;
			// The same input is read again as ErrorData, so a backend error reply that does not
			// fit the requested class still reaches the caller through the exception.
			try {
				errorData = JSONParser.parseData(jsonString, ErrorData.class);
			} catch (Exception e1) {
				Logger.warn("Error by parsing error string.", e1);
				throw new DataFactoryException(R.string.error_view_render);
			}
			throw new DataFactoryException(e, errorData);
		}
		// Mapping can succeed for JSON of another type when its fields fit, so the type field is
		// compared here. This runs only on the successfully mapped object.
		checkDataType(parsedData);
		return parsedData;
	}
	
	/**
	 * Parse the data in jsonStream into a new object of the given class. If
	 * the parsed type differs from the static type of the class an exception
	 * will be generated. If the stream cannot be mapped, it is parsed as
	 * error data instead.
	 * 
	 * @param jsonStream		a stream in json format which contains data or a error
	 * 							to parse
	 * @param returnValueClass	the class of the data object to be parsed
	 * @return					the parsed data object
	 * @throws DataFactoryException
	 * @throws JsonParseException
	 * @throws IOException
	 */
	public static <T extends DataObject> T readData(InputStream jsonStream, Class<T> returnValueClass) throws DataFactoryException, JsonParseException, IOException {
		// Same flow as the string variant, without logging the input. The stream is read once into
		// a buffer, so the error data can be parsed from the same input again.
		byte[] json = IOUtils.toByteArray(jsonStream);
		T parsedData;
		try {
			parsedData = JSONParser.parseData(new ByteArrayInputStream(json), returnValueClass);
		} catch (JsonMappingException e) {
			Logger.warn("Error by parsing data stream.", e);
			ErrorData errorData;
			try {
				errorData = JSONParser.parseData(new ByteArrayInputStream(json), ErrorData.class);
			} catch (Exception e1) {
				Logger.warn("Error by parsing error data stream.", e1);
				throw new DataFactoryException(R.string.error_view_render);
			}
			throw new DataFactoryException(e,errorData);
		}
		checkDataType(parsedData);
		return parsedData;
	}
	
	/**
	 * Check if the data object has a valid data object type 
	 * 
	 * @param data      data object to check
	 * @throws DataFactoryException
	 */
	static <T extends DataObject> void checkDataType(T data) throws DataFactoryException {
		// Compares the class constant with the JSON "type" field. A missing field leaves type null
		// and fails the check.
		if(!data.getStaticType().equals(data.type)) {
			throw new DataFactoryException("Data has wrong data type (" + data.getStaticType() + "!=" + data.type + ")!");
		}
	}

	/**
	 * Treat the parsed view data: adds a search action built from the
	 * search bar fields if the view has none yet.
	 * 
	 * @param viewData The new generated view data
	 * @return The changed view data.
	 */
	public static ViewData treatViewData(ViewData viewData) {
		// getAction matches subclasses too, so any SearchActionData already present blocks the one
		// built from the search bar fields.
		SearchActionData searchAction = viewData.getAction(SearchActionData.class);
		// Runs only when the view names a search bar. The object is changed in place and the new
		// action is appended after the existing ones.
		if(searchAction == null && viewData.searchBar != null) {
			searchAction = new SearchActionData();
			searchAction.contentWidget = viewData.searchBar;
			searchAction.scanner = viewData.searchScanner;
			searchAction.text = viewData.searchText;
			searchAction.visible = viewData.searchVisible;
			viewData.actions.add(searchAction);
		}
		
		return viewData;
	}
}
