/*
 * Call source kinds; the parser registers classes only for HTTPS and ASSET.
 */
package de.rentevia.fia.dataobject.callSource;

public enum CallSourceType { 
	HTTPS, DATA_PACKAGE, ASSET, INTERN 
}
