/*
 * Marks model elements that can be referred to by a string id.
 */
package com.ibm.rational.test.lt.models.wscore.datamodel.adaptation;

public interface IElementReferencable {

	public String getId();
}
