/*
 * Packs a bag of one-field integer tuples into a PForDelta doc set. It returns that set
 * Java-serialized as bytes, which GetIdBagFromPForDeltaDocIdSetUDF can turn back into ids. A null
 * or empty input tuple gives null.
 */
package ixlavan;

import com.kamikaze.docidset.api.DocSet;
import com.kamikaze.docidset.utils.DocSetFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;

import org.apache.pig.EvalFunc;
import org.apache.pig.data.DataBag;
import org.apache.pig.data.DataByteArray;
import org.apache.pig.data.Tuple;
import org.apache.pig.impl.util.WrappedIOException;

public class PForDeltaDocIdSetUDF extends EvalFunc<DataByteArray> {

    public DataByteArray exec(Tuple input) throws IOException {
        if (input == null || input.size() == 0)
            return null;
        DataBag dataBags = (DataBag)input.get(0);
        DocSet docSet = DocSetFactory.getPForDeltaDocSetInstance();
        try{
            Tuple idRow= null;
            Iterator<Tuple> iss = null;
            for (iss = dataBags.iterator() ; iss.hasNext() ;){
                idRow = iss.next();
                // Null rows and rows with more or fewer than one field are ignored, not treated as
                // errors.
                if(idRow==null || idRow.size()!=1){
                    continue;
                }
                docSet.addDoc((Integer)idRow.get(0));
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // The whole doc set object is written with standard Java serialization, so a reader
            // needs the same classes to read it back.
            objectOutputStream.writeObject(docSet);
            return new DataByteArray(byteArrayOutputStream.toByteArray());
        }
        catch(Exception e){
            // Cast failures, add failures and serialization failures all surface as one wrapped
            // IOException.
            throw WrappedIOException.wrap("Caught exception processing input row ", e);
        }
    }
}
