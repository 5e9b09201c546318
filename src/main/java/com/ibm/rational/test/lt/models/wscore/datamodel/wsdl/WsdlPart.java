/*
 * A part held in a Wsdl element's "parts" containment, identified by its own "id" string
 * attribute.
 */
package com.ibm.rational.test.lt.models.wscore.datamodel.wsdl;

import com.ibm.rational.test.lt.models.wscore.datamodel.adaptation.IElementReferencable;
import com.ibm.rational.test.lt.models.wscore.utils.ModelObject;

public class WsdlPart extends ModelObject implements IElementReferencable {

	public String getId() {
		return (String) get("id");
	}
}
