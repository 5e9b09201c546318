/*
 * A WSDL resource proxy identified by its "id" attribute; UtilsFactory gives it contained ports
 * and parts.
 */
package com.ibm.rational.test.lt.models.wscore.datamodel.wsdl;

import com.ibm.rational.test.lt.models.wscore.datamodel.adaptation.IResourceProxy;
import com.ibm.rational.test.lt.models.wscore.utils.ModelObject;

public class Wsdl extends ModelObject implements IResourceProxy {

	public String getId() {
		return (String) get("id");
	}
}
