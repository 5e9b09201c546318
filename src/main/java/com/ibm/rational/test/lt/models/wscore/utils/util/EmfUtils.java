package com.ibm.rational.test.lt.models.wscore.utils.util;

import com.ibm.rational.test.lt.models.ws.LoggingUtil;
import com.ibm.rational.test.lt.models.wscore.datamodel.adaptation.IElementReferencable;
import com.ibm.rational.test.lt.models.wscore.datamodel.adaptation.IResourceProxy;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.Request;
import com.ibm.rational.test.lt.models.wscore.datamodel.wsdl.Wsdl;
import com.ibm.rational.test.lt.models.wscore.datamodel.wsdl.WsdlPart;
import com.ibm.rational.test.lt.models.wscore.datamodel.wsdl.WsdlPort;
import com.ibm.rational.test.lt.models.wscore.utils.UtilsFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * Helpers that save and load EMF resources through streams and collect typed elements from
 * containment trees.
 */
public class EmfUtils {
	
	/**
	 * Default options used for all saves and loads in this class. 
	 */
	public static final Map<String, Object> DEFAULT_SERIALIZATION_OPTIONS = new HashMap<String, Object>();
	public static final String UTF_8 = "UTF-8";
	private static final String XML_VERSION = "1.1";
	public static final String XMI_RESOURCE = "xmi";
	public static final String XSD_RESOURCE = "xsd";
	public static final String DEFAULT_HREF = "fileref";
	static {	    
	    DEFAULT_SERIALIZATION_OPTIONS.put(XMLResource.OPTION_DECLARE_XML, Boolean.TRUE);								
	    DEFAULT_SERIALIZATION_OPTIONS.put(XMLResource.OPTION_ENCODING, UTF_8); 		
		DEFAULT_SERIALIZATION_OPTIONS.put(XMLResource.OPTION_FORMATTED, Boolean.TRUE);
		DEFAULT_SERIALIZATION_OPTIONS.put(XMLResource.OPTION_XML_VERSION, XML_VERSION);		
		// the model's package is found by its namespace when a resource is loaded
		EPackage.Registry.INSTANCE.put(UtilsFactory.ePACKAGE.getNsURI(), UtilsFactory.ePACKAGE);
	}
	
	/**
	 * Saves incoming EObjects into provided stream
	 * @param href resolved as a file URI
	 */
	public static void saveAsUriKind(EObject[] elts, OutputStream out, String type, String href) throws IOException{
		// A new resource is created for every call. Adding elements to its contents detaches them
		// from their previous resource or container, so a save relocates the caller's objects.
		// Null entries are skipped.
		Resource res = getResource(type, href, true);
		for(int i = 0; i < elts.length; i++) {
			if(elts[i] != null){
				res.getContents().add(elts[i]);
			}
		}
		res.save(out, EmfUtils.DEFAULT_SERIALIZATION_OPTIONS);
	}
	
	/**
	 * Saves incoming EObjects into provided stream	 
	 * @param href resolved as a file URI
	 */
	public static void saveAsUriKind(EObject elt, OutputStream out, String type, String href) throws IOException{
		saveAsUriKind(new EObject[]{elt}, out, type, href);
	}
	
	/**
     * Loads EObjects from provided stream
     * @param type : resource type
     */
    public static EObject[] loadAsUriKind(InputStream in, String type) throws Exception{
        return loadAsUriKind(in, type, EmfUtils.DEFAULT_HREF, true);
    }
    
	/**
	 * Loads EObjects from provided stream	 
	 * @param type : resource type
	 * @param href uri used to load the stream : if href is not fully formatted (with a protocol), please set <b>hrefIsFile</b> to true
	 * @param hrefIsFile when true, href is transformed in the file URI format : file:/
	 */
	public static EObject[] loadAsUriKind(InputStream in, String type, String href, boolean hrefIsFile) throws Exception{
		EObject[] theEObject=null;
		// The URI only names the resource and serves as the base for relative references. Nothing
		// is read from it.
		Resource resResource = getResource(type, href, hrefIsFile);	
		resResource.load(in,EmfUtils.DEFAULT_SERIALIZATION_OPTIONS);			
		final EList eList = resResource.getContents();		
		theEObject = new EObject[eList.size()];
		theEObject = (EObject[]) eList.toArray(theEObject);
		return theEObject;
	}

	/**
	 * @param hrefIsFile true when href is file formatted; false for uri (with protocol)
	 */
	private static Resource getResource(String type, String href, boolean hrefIsFile) {
		Resource resResource;
		URI uri = null;
		if(hrefIsFile)
			uri = URI.createFileURI(href);
		else 
			uri = URI.createURI(href);
		// Any type other than "xmi" or "xsd", including null, produces a plain XML resource.
		if (XMI_RESOURCE.equals(type)) 
			resResource = new XMIResourceImpl(uri);
		else if (XSD_RESOURCE.equals(type))
			resResource = new XSDResourceImpl(uri);
		else 
			resResource = new XMLResourceImpl(uri);
		return resResource;
	}
	
	
	/**
	 * Serialize as String the EObject provided. 
	 * Caution performances !! 
	 * @param elt
	 * @return XMI as a string
	 * @throws Exception
	 */
	public static String serializeEObject(EObject elt) throws Exception {
		// Returns null both for a null element and for a failed save. Failures are logged, not
		// thrown.
		String result = null;
		ByteArrayOutputStream out=null;
		try{
			out = new ByteArrayOutputStream();
			if (elt !=null ) {
				saveAsUriKind(elt, out, EmfUtils.XMI_RESOURCE, DEFAULT_HREF);
				// Decoded as UTF-8 to match the ENCODING save option.
				result = new String(out.toByteArray(), UTF_8);				
			}
		} catch (Throwable t) {
            LoggingUtil.INSTANCE.error(EmfUtils.class, t);
        } finally {
			if (out!=null)
				out.close();
		}
		return result;
	}

	/**
	 * Serialize the EObject as a stream. 
	 * @param elt
	 * @param out
	 * @throws Exception
	 */
	public static void serializeEObject(EObject elt, OutputStream out) throws Exception {
		saveAsUriKind(elt, out, EmfUtils.XMI_RESOURCE, DEFAULT_HREF);
	}
	
	
	/**
	 * Deserialize the first EObject from the XMI string provided. 
	 * Caution performances !! 
	 * @param s XMI as a string
	 * @return the first loaded EObject, null if none could be loaded
	 * @throws Exception
	 */
	public static EObject deserializeEObject(String s) throws Exception {
		if (s==null)
			return null;
		EObject[] result = null;
		ByteArrayInputStream in=null;
		try{
			in = new ByteArrayInputStream(s.getBytes(UTF_8));
			result = loadAsUriKind(in, EmfUtils.XMI_RESOURCE);
		} catch (Throwable t) {
            LoggingUtil.INSTANCE.error(EmfUtils.class, t);
        } finally {
        	try {
	        	if (in!=null)
					in.close();
        	} catch (Throwable t) {
        		LoggingUtil.INSTANCE.error(EmfUtils.class, t);
        	}
		}
		// Load failures are logged, so a parse error also returns null, just like empty input.
		return (result == null || result.length == 0) ? null : result[0];
	}	
	
	/** 
	 * @param elts
	 * @return all IResourceProxy that appear in the elts list
	 * 
	 */
	public static IResourceProxy[] getIResourceProxy(EObject[] elts){
		List<IResourceProxy> ret = new ArrayList<IResourceProxy>();
		for (EObject e:elts) {
			ret.addAll(Arrays.asList(getIResourceProxy(e)));
		}
		return ret.toArray(new IResourceProxy[ret.size()]);
	}
	
	/** 
	 * @param elt
	 * @return all IResourceProxy in elt and its contents, empty if elt is null
	 * 
	 */
	public static IResourceProxy[] getIResourceProxy(EObject elt){
		// A null element yields an empty array, unlike getIElementReferencable and getRequests,
		// which require a non-null element.
		if(elt==null)
			return new IResourceProxy[0];
		// eAllContents walks containment only, in depth-first preorder, and excludes elt itself,
		// hence the separate check that puts elt first.
		TreeIterator iter = elt.eAllContents();
		List<IResourceProxy> ret = new ArrayList<IResourceProxy>();
		if (elt instanceof IResourceProxy)
			ret.add((IResourceProxy)elt);		
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof IResourceProxy) {
				ret.add((IResourceProxy)o);
       }
		} 
		return ret.toArray(new IResourceProxy[ret.size()]);
	}	
    
    /**
     * @param elts
     * @return all IElementReferencable
     */
    public static IElementReferencable[] getIElementReferencables(EObject[] elts){
        List<IElementReferencable> ret = new ArrayList<IElementReferencable>();
        for (EObject e:elts) {
            ret.addAll(Arrays.asList(getIElementReferencable(e)));
        }
        return ret.toArray(new IElementReferencable[ret.size()]);
    }    
    
    /**
     * @param elt
     * @return all IElementReferencable
     */
    public static IElementReferencable[] getIElementReferencable(EObject elt){
        // elt must not be null, because eAllContents is called on it.
        List<IElementReferencable> ret = new ArrayList<IElementReferencable>();
        if (elt instanceof IElementReferencable)
            ret.add((IElementReferencable)elt);
        for(Iterator iter = elt.eAllContents();iter.hasNext();){
            EObject obj = (EObject)iter.next();
            if(obj instanceof IElementReferencable){
                ret.add((IElementReferencable)obj);
            }
        }
        return ret.toArray(new IElementReferencable[ret.size()]);
    }      

    /**
     * @param elts
     * @return all Request elements in the list
     */
    public static Request[] getRequests(EObject[] elts){
        List<Request> ret = new ArrayList<Request>();
        for (EObject e:elts) {
            ret.addAll(Arrays.asList(getRequests(e)));
        }
        return ret.toArray(new Request[ret.size()]);
    }    
    
    /**
     * @param elt
     * @return all Requests
     */
    public static Request[] getRequests(EObject elt){
        // elt must not be null. The root is listed before its contained Requests.
        List<Request> ret = new ArrayList<Request>();
        if (elt instanceof Request)
            ret.add((Request)elt);
        for(Iterator iter = elt.eAllContents();iter.hasNext();){
            EObject obj = (EObject)iter.next();
            if(obj instanceof Request){
                ret.add((Request)obj);
            }
        }
        return ret.toArray(new Request[ret.size()]);
    }      
    

	public static IElementReferencable[] getIElementReferencable(List elts){
		List<IElementReferencable> ret = new ArrayList<IElementReferencable>();
		for (Iterator iter = elts.iterator(); iter.hasNext();) {
			EObject element = (EObject)iter.next();
			ret.addAll(Arrays.asList(getIElementReferencable(element)));
		}			
		return ret.toArray(new IElementReferencable[ret.size()]);
	}   
	
	/**
	 * Only contained elements are checked; elt itself is never included even if it is a WsdlPort.
	 */
	public static WsdlPort[] getWsdlPort(EObject elt){
		TreeIterator iter = elt.eAllContents();
		List<WsdlPort> ret = new ArrayList<WsdlPort>();
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof WsdlPort)
				ret.add((WsdlPort)o);
		}
		return ret.toArray(new WsdlPort[ret.size()]);
	}  

	/** 
	 * @param elts
	 * @param rptId id of the looked for element
	 * @return the element which match the rptId in elts list, null if not match. 
	 * 
	 */
	public static IElementReferencable getIElementReferencablesById(EObject[] elts, String rptId){
		// Returns the first match in array order, searching each root before its contents.
		for (EObject elt:elts) { 
			IElementReferencable result = getIElementReferencableById(elt, rptId); 
			if (result != null) {
				return result;
			}
		}
		return null;
	}
	
	/** 
	 * @param elt
	 * @param rptId id of the looked for element
	 * @return the element which match the rptId in elt and its contents, null if not match. 
	 * 
	 */
	public static IElementReferencable getIElementReferencableById(EObject elt, String rptId){
		IElementReferencable result = null;
		// rptId must not be null. The root is checked before its contents, and the first match
		// wins.
		if (elt instanceof IElementReferencable && rptId.equals(((IElementReferencable)elt).getId())) {
			return (IElementReferencable)elt;
		} 
		TreeIterator iter = elt.eAllContents();
		while (iter.hasNext()) {
			EObject o = (EObject)iter.next();
			if (o instanceof IElementReferencable && rptId.equals(((IElementReferencable)o).getId())) {
				result = (IElementReferencable)o;
				break;
			}
		} 
		return result;
	}		
	
	
	/**
	 * Reads until end of stream but never closes it; the caller owns the stream.
	 */
	public static String toStringFromUTF8Stream(InputStream in) throws IOException{
        InputStreamReader reader = new InputStreamReader(in, UTF_8);
        StringBuilder out = new StringBuilder();
        char[] buffer = new char[4096];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            out.append(buffer, 0, count);
        }
        return out.toString();
	}
	
	/**
	 * Only contained elements are returned; the Wsdl root itself is not checked.
	 */
	public static WsdlPart[] getWsdlPart(Wsdl wsdl) {
		TreeIterator iter = wsdl.eAllContents();
		List<WsdlPart> ret = new ArrayList<WsdlPart>();
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof WsdlPart)
				ret.add((WsdlPart)o);
       }
		return ret.toArray(new WsdlPart[ret.size()]);
	}	
}
