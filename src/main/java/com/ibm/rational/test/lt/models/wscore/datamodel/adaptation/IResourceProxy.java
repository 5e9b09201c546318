package com.ibm.rational.test.lt.models.wscore.datamodel.adaptation;

/**
 * An element that stands for a resource, such as a WSDL file.
 */
public interface IResourceProxy extends IElementReferencable {
}
