/*
 * Returns the host of the URL in the first field, decoding any ASCII-encoded internationalized
 * labels to Unicode; a null or empty tuple gives null.
 */
package ixlavan;

import java.io.IOException;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.pig.EvalFunc;
import org.apache.pig.data.Tuple;
import org.apache.pig.impl.util.WrappedIOException;

public class ExtractHostFromOrigUrlUDF extends EvalFunc<String> {
    public String exec(Tuple input) throws IOException {
	if (input == null || input.size() == 0)
	    return null;
	try{
	    String origurl = (String)input.get(0);
	    URL u = new URL(origurl);

	    String host = u.getHost();
	    if(host == null) host="";

	    return IDN.toUnicode(host,IDN.ALLOW_UNASSIGNED);
	}
	catch (MalformedURLException e){
	    // Text that does not parse as a URL gives an empty host instead of failing the row.
	    return "";
	}
	catch(Exception e){
	    throw WrappedIOException.wrap("Caught exception processing input row ", e);
	}
    }
}
