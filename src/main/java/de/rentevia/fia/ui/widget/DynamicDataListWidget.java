/*
 * Shows a list of widgets loaded page by page from a remote data source, fetching the next page
 * whenever the list view asks for more. Each request runs in a LoadDataTask, which sends the
 * current offset, the configured page size and the optional search string, parses the reply into
 * widget data, filters it if needed and hands it to DataSourceAdapter on the UI thread. The widget
 * and its tasks share the offset, the end-of-list flag and the search string, which is kept in the
 * widget data. updateContent clears the adapter and restarts from the first page.
 */
package de.rentevia.fia.ui.widget;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fasterxml.jackson.core.JsonParseException;

import de.rentevia.fia.App;
import de.rentevia.fia.R;
import de.rentevia.fia.connect.ConnectorFactory;
import de.rentevia.fia.connect.CorruptConnectorConfigurationException;
import de.rentevia.fia.dataobject.DataFactory;
import de.rentevia.fia.dataobject.DataSourceData;
import de.rentevia.fia.dataobject.widget.DynamicDataListData;
import de.rentevia.fia.dataobject.widget.GroupData;
import de.rentevia.fia.dataobject.widget.WidgetData;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.ui.util.SearchableContent;
import de.rentevia.fia.util.DescriptiveException;
import de.rentevia.fia.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class DynamicDataListWidget extends LoadMoreListView implements Widget<DynamicDataListData>, OnLoadMoreListener, SearchableContent {
    protected final DynamicDataListData dynamicDataListData;
    /**
     * Holds every item loaded so far, in load order; each row is rendered as a full widget.
     */
    DataSourceAdapter adapter;
    
    /**
     * Value sent as startIndex. It grows by the size of each page the server answered (before
     * filtering), and updateContent resets it to 0.
     */
    int dataSourceLastLoadedIndex = 0;
    /**
     * Set once a page comes back shorter than dataSourceCount; while it is set, onLoadMore sends
     * no request. Only updateContent clears it.
     */
    boolean endOfListIsReached = false;
    
    /**
     * Requested page size, read once from the app configuration in the constructor.
     */
    protected final int dataSourceCount;

	public static final String CONFIG_KEY_WIDGET_DYNAMICDATALIST_DATASOURCE_COUNT = "widget.dynamicDataList.dataSource.count";

    public static final String DATASOURCE_RESOURCE_PARAMETER_STARTINDEX = "startIndex";
    public static final String DATASOURCE_RESOURCE_PARAMETER_COUNT = "count";
    public static final String DATASOURCE_RESOURCE_PARAMETER_SEARCH_STRING = "q";


    
    public DynamicDataListWidget(DynamicDataListData dynamicDataListData, WidgetActivity activity) throws IOException, CorruptConnectorConfigurationException {
        super(activity);
        // Falls back to 40 when the key is absent; a value that is not an integer makes parseInt
        // throw NumberFormatException out of the constructor.
        dataSourceCount = Integer.parseInt(App.getApp().getConfig().getProperty(CONFIG_KEY_WIDGET_DYNAMICDATALIST_DATASOURCE_COUNT, "40"));

        this.dynamicDataListData = dynamicDataListData;

        LayoutInflater.from(activity).inflate(R.layout.widget_dynamic_data_list, null, false);
        adapter = new DataSourceAdapter(activity);
        setAdapter(adapter);
        setOnLoadMoreListener(this);
        // Results left in the app cache under this key become the initial search string. Example:
        // the list [A1, B2] prints as "[A1, B2]", and stripping the brackets gives "A1, B2", which
        // filterItems later splits on commas and trims. An empty list gives an empty string, which
        // counts as no search.
        if (App.getApp().getCache().containsKey("State.ScanButton.ScanResults")) {
        	@SuppressWarnings("unchecked")
			List<String> ids = (List<String>) App.getApp().getCache().get("State.ScanButton.ScanResults");
        	String searString = Arrays.toString(ids.toArray());
        	// strip the surrounding brackets of the list representation
        	searString = searString.substring(1, searString.length() - 1);
        	setSearchString(searString);
        }
        // The first page is requested straight from the constructor, so the list starts filling as
        // soon as the widget exists.
        onLoadMore();
    }
    
    @Override
    public void onLoadMore() {
    	// When the end is already reached, the loading state is closed at once without a request.
    	if (!endOfListIsReached)
    		new LoadDataTask().execute();
    	else
    		onLoadMoreComplete();
    }

    class LoadDataTask extends AsyncTask<Void, Void, List<WidgetData>> {
    	/**
    	 * Stays null on success; onPostExecute passes it to handleExcpetion in either case.
    	 */
    	Exception backgroundException;
    	/**
    	 * Number of items the server returned, counted before filtering.
    	 */
    	int pageSize;

    	@Override
		protected List<WidgetData> doInBackground(Void... params) {
			List<WidgetData> listItems = null;
			
			// A task cancelled before this point returns null; AsyncTask then calls onCancelled
			// instead of onPostExecute.
			if (! isCancelled()) {
                // Sized for the at most three parameters put below, so the map does not grow.
                Map<String, String> parameter = new HashMap<String, String>(3, 1.0F);
                parameter.put(DATASOURCE_RESOURCE_PARAMETER_STARTINDEX, Integer.toString(dataSourceLastLoadedIndex));
		        parameter.put(DATASOURCE_RESOURCE_PARAMETER_COUNT, Integer.toString(dataSourceCount));
		        // The q parameter is sent only for a non-empty search string; otherwise the server
		        // gets just startIndex and count.
		        if (!TextUtils.isEmpty(getSearchString())) {
			        parameter.put(DATASOURCE_RESOURCE_PARAMETER_SEARCH_STRING, getSearchString());
		        }

		        InputStream in = null;

	    		try {
                    String dataSource = dynamicDataListData.dataSource;
                    in = ConnectorFactory.getConnector().getResourceAsStream(dataSource, parameter);
		        	DataSourceData dataSourceData = DataFactory.readData(in, DataSourceData.class);
		        	
		        	/** 
		        	 * If the data list is smaller then the requested count, we have reach the end of the list at server side.
		        	 */
		        	if (dataSourceData.widgets.size() < dataSourceCount) {
		        		// Example: with count 40, a reply of 25 items sets the flag; a reply of
		        		// exactly 40 leaves it clear, so one more request follows, which may come
		        		// back empty.
		        		endOfListIsReached = true;
		        	}
		        	
		        	List<WidgetData> newItems = dataSourceData.widgets;
		        	pageSize = newItems.size();
		        	
		        	listItems = filterItems(newItems);
		        	
		        	in.close();
	        	} catch (DescriptiveException e) {
	        		// Each caught failure records the exception and leaves listItems null, so
	        		// onPostExecute adds nothing and the offset stays where it was.
	        		backgroundException = e;
	        		listItems = null;
				} catch (JsonParseException e) {
					backgroundException = e;
					listItems = null;
				} catch (IOException e) {
					backgroundException = e;
					listItems = null;
				} catch (RuntimeException e) {
					backgroundException = e;
					listItems = null;
				}
	    		
	        	finally {
		        	// Closes the stream even when reading or parsing failed; errors from this
		        	// close are ignored.
		        	if (in != null) {
		        		try {
							in.close();
						} catch (IOException e) {
						}
		        	}
		        }
			}
				
			return listItems;
		}

		/**
		 * Returns the page unchanged when the widget data has no filter. With a filter and a
		 * search string, keeps only GroupData items whose id contains one of the comma-separated,
		 * trimmed search tokens, and drops every other widget type. Example: search "A1, B2" keeps
		 * a group with id "X-B2" and drops one with id "C3". With a filter but an empty search
		 * string, the result is an empty list.
		 */
		private List<WidgetData> filterItems(List<WidgetData> items) {
			List<WidgetData> listItems = new Vector<WidgetData>();
			if (TextUtils.isEmpty(getWidgetData().filter)) {
				listItems = items;
			} else if (!TextUtils.isEmpty(getSearchString())) {
				List<String> ids = Arrays.asList(getSearchString().split(","));
				for (WidgetData wd : items) {
					if (wd instanceof GroupData) {
						GroupData gd = (GroupData) wd;
						boolean found = false;
						for (String sid : ids) {
							if (gd.id.contains(sid.trim()))
								found = true;
						}
						if (found)
							listItems.add(wd);
					}
				}
			}
			return listItems;
		}
    	
		/**
		 * If handleExcpetion returns true, the page is discarded. onLoadMoreComplete is called
		 * either way, so the end of the list asks again.
		 */
		@Override
		protected void onPostExecute(List<WidgetData> newListItems) {
			// handleExcpetion receives the exception recorded in the background, or null after a
			// successful load.
			if (! App.getApp().handleExcpetion(this.backgroundException, getContext(), true)) {
				if (newListItems != null) {
					adapter.addItems(newListItems);
					// The offset advances by the server's page size, not by the items kept after filtering.
					dataSourceLastLoadedIndex += pageSize;
					adapter.notifyDataSetChanged();
				}

				super.onPostExecute(newListItems);
			}
		    onLoadMoreComplete();
		}

		@Override
		protected void onCancelled() {
		    // Closes the loading state on cancel too, as onPostExecute does after a completed run.
		    onLoadMoreComplete();
		}
    	
    }
    
    @Override
    public DynamicDataListData getWidgetData() {
        return dynamicDataListData;
    }

	@Override
	public void setSearchString(String searchString) {
		Logger.debug("New search string: " + searchString);
		// Stored in the widget data, so the next LoadDataTask and filterItems read the new value;
		// setting it does not reload the list.
		this.dynamicDataListData.searchString = searchString;
	}
	
	public String getSearchString() {
		return dynamicDataListData.searchString;
	}
	
	@Override
	public void updateContent() {
		Logger.debug("Update content for '" + getWidgetData().id + "'.");
		// Paging is reset before the list is cleared, so the onLoadMore call below asks for the
		// first page again.
		dataSourceLastLoadedIndex = 0;
		endOfListIsReached = false;
		
		adapter.listItems.clear();
		adapter.notifyDataSetChanged();
		
		onLoadMore();
	}

    class DataSourceAdapter extends BaseAdapter {

        WidgetActivity activity;
        List<WidgetData> listItems = new LinkedList<WidgetData>();

        public DataSourceAdapter(WidgetActivity activity) throws CorruptConnectorConfigurationException, IOException {
            this.activity = activity;
        }

        public void addItems(List<WidgetData> newListItems) {
            listItems.addAll(newListItems);
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// WidgetFactory builds a new widget on each call, and convertView is ignored. Any
			// throwable is logged and rethrown as a RuntimeException that keeps the cause.
			WidgetData widgetData = (WidgetData) getItem(position);
			try {
	            return WidgetFactory.createWidget(widgetData, activity);
			} catch (Throwable e) {
				Logger.error("Exception by creating widget for dynamic data list.", e);
				throw new RuntimeException("Exception by creating widget for dynamic data list.", e);
			}
		}

    }
}
