package de.rentevia.fia.ui.util;

/**
 * Implemented by widgets showing content that can be filtered and re-build.
 * If the view is implemented withing a ScrollView the updateContent
 * method should not be call often, to much re-build dalaying scrolling!
 *
 */
public interface SearchableContent {

    /**
     * Filter the content based on the provided otherwise unfiltered content.
     * @param searchString The String used as search term.
     */
    void setSearchString(String searchString);

    /**
     * Revert all changes from setSearchString and update the views.
     */
    void updateContent();

}
