package com.ibm.rational.test.lt.models.wscore.transport.mqn.impl;

import com.ibm.mq.MQMessage;
import com.ibm.mq.headers.MQHeader;
import com.ibm.mq.headers.MQHeaderList;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.IMQNObjParser;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.MQNItem;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.impl.IMSParser;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.impl.RFH1Parser;
import com.ibm.rational.test.lt.models.wscore.datamodel.message.content.mq.impl.RFH2Parser;
import com.ibm.rational.test.lt.models.wscore.utils.ExtendedSimpleProperty;
import com.ibm.rational.test.lt.models.wscore.utils.util.ExtendedPropertyUtil;
import com.ibm.rational.test.lt.models.wscore.utils.util.StringUtil;
import com.ibm.rational.test.lt.models.wscore.utils.util.UtilsSimpleProperty;

/**
 * Writes the MQ Message Headers (<code>MQNItem</code>) and the MQ Message content
 * into an <code>MQMessage</code>.
 */
public class MQNHeaderContentCreator {

	/**
	* <code>MQMessage</code> creator from its header and content
	* @param msg the message to write into
	* @param items mandatory array  of MQHeader (in the written order)
	* @param content string containing the content without the headers, written when not <i>null</i>
	* @param contentB byte content, written when <i>content</i> is <i>null</i>
	* @return the modified <code>MQMessage</code> object same as the one in input
	* @throws Exception
	*/
    public static MQMessage updateMQMessageWithHeadersAndContent(MQMessage msg, MQNItem[] items, String content,byte[] contentB) throws Exception {

	    // The loop writes items strictly in array order, so the headers and the body land in the
	    // message in the same order as items.
	    int index = 0;
    	for(MQNItem oItem : items) {
    		// Guards the items[index+1] lookup below; the last item has no successor to adjust.
    		boolean bLast  = index + 1 == items.length;

            MQHeader oMQHeader = null;
            String sFormat = msg.format;

            // A content-link item marks where the body goes among the headers. A string body takes
            // precedence over bytes, and if both are null nothing is written at this position.
            if(FormatUtil.isContentLink(oItem.getNameItem())){
                if(content!=null)
                    msg.writeString(content);
                else if(contentB!=null)
                    msg.write(contentB);
            } else { // header by parsing
            	if(isByteHeader(oItem.getNameItem())){
            	    byte[] abContent = getByteData(oItem);
            	    msg.write(abContent);
            	} else {
            	    IMQNObjParser parser = extractParser(oItem.getNameItem());

			        // Names with no parser are skipped and write nothing into the message.
			        if(parser!=null) {
                        oMQHeader = parser.transform(oItem);

                        if (!bLast) {
                            // Runs before the header is serialized, so anything it changes in
                            // oMQHeader is part of what gets written.
                            FormatUtil.adjustNextFormat(oMQHeader, items[index+1]);
                        }

                        sFormat = FormatUtil.getHeaderFormat(oMQHeader);

                        // The list is built with the header's own format and written using the
                        // message's current encoding and character set.
                        MQHeaderList hl = new MQHeaderList(sFormat);
                        hl.add(oMQHeader);
                        hl.write(msg,msg.encoding,msg.characterSet);
			        }

            	}
            }
            index++;
    	}
	    return msg;
    }

    static boolean isByteHeader(final String nameItem){
        // This header is written as raw bytes from its "byte_data" property instead of going
        // through a parser.
        return "MQMessageIMSVSHeader".equals(nameItem);
    }

    static byte[] getByteData(final MQNItem item){
        // Throws ClassCastException unless the property is an ExtendedSimpleProperty whose
        // converted value is a byte[].
        return (byte[]) ExtendedPropertyUtil.convert((ExtendedSimpleProperty)UtilsSimpleProperty.getSimplePropertyObject(item.getProperties(), "byte_data"));
    }


    static IMQNObjParser extractParser(final String nameItem){

    	IMQNObjParser parser = null;

    	// An empty name throws, while a non-empty unknown name returns null.
    	if(StringUtil.emptyString(nameItem)) {
    		throw new UnsupportedOperationException();
    	}

    	if("MQMessageIMSHeader".equals(nameItem)) {
            parser = new IMSParser();
    	} else if("MQMessageRFH1Header".equals(nameItem)) {
            parser = new RFH1Parser();
        } else if("MQMessageRFH2Header".equals(nameItem)) {
            parser = new RFH2Parser();
        }

        return parser;
	}
}
