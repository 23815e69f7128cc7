/*
 * Jackson deserializer that picks a concrete subclass of T from a type field in the JSON object.
 * Subclasses are registered by type string before use. deserialize reads the object as a tree,
 * looks up the type field's text in the registry, and then maps the same tree again onto the class
 * it found.
 */
package de.rentevia.fia.dataobject.jsonparser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.rentevia.fia.dataobject.DataObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DataDeserializer<T extends DataObject> extends StdDeserializer<T> {

	String typeFieldName;
	Map<String, Class<? extends T>> registry = new HashMap<String, Class<? extends T>>();
	
	DataDeserializer(Class<T> dataClass, String typeFieldName) {
		super(dataClass);
		this.typeFieldName = typeFieldName;
	}

	<D extends T> void registerDataClass(String type, Class<D> dataClass) {
		registry.put(type, dataClass);
	}

	@Override
	public T deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		ObjectMapper mapper = (ObjectMapper) jp.getCodec();
		// Reading the whole object into a tree lets the type field be found wherever it stands in
		// the object, and the object then be mapped in full.
		ObjectNode root = (ObjectNode) mapper.readTree(jp);
		JsonNode typeNode = root.get(typeFieldName);
		// A missing field gives null, and so does a non-text value, because textValue returns null
		// for it; both end up as an unknown type.
		String type = typeNode != null ? typeNode.textValue() : null;
		Class<? extends T> dataClass = registry.get(type);
		// A missing or unknown type is a mapping error like any other field that does not fit.
		if (dataClass == null) {
			throw JsonMappingException.from(jp, "Unknown " + typeFieldName + " '" + type + "'.");
		}
		// The tree is written back to text and mapped onto the subclass; fields declared as a
		// registered base type inside it go through their own deserializers again.
		return mapper.readValue(root.toString(), dataClass);
	}
}
