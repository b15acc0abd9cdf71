/*
 * Reads back a doc id set that was Java-serialized into a byte array. The ids are then listed as a
 * bag of one-field Integer tuples, so this reverses the packing done by PForDeltaDocIdSetUDF. Ids
 * come out in the order the set's iterator yields them.
 */
package ixlavan;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.apache.lucene.search.DocIdSet;
import org.apache.lucene.search.DocIdSetIterator;
import org.apache.pig.EvalFunc;
import org.apache.pig.data.DataBag;
import org.apache.pig.data.DataByteArray;
import org.apache.pig.data.NonSpillableDataBag;
import org.apache.pig.data.Tuple;
import org.apache.pig.data.TupleFactory;
import org.apache.pig.impl.util.WrappedIOException;

public class GetIdBagFromPForDeltaDocIdSetUDF extends EvalFunc<DataBag> {

    public DataBag exec(Tuple input) throws IOException {
        DocIdSet docIdSet = null;
        // Unlike the sibling functions, this one needs exactly one field; any other count returns
        // null rather than an error.
        if (input == null || input.size() != 1) {
            return null;
        }

        try{
            // The field must be a DataByteArray; any other type, or bytes that do not deserialize,
            // fails the cast or the stream.
            byte[] byteArray = ((DataByteArray)input.get(0)).get();

            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // The stored object must implement Lucene's DocIdSet, and its class must be loadable
            // here.
            docIdSet = (DocIdSet)objectInputStream.readObject();

            DocIdSetIterator docIdSetIterator = docIdSet.iterator();
            int docId = docIdSetIterator.nextDoc();

            ArrayList <Integer> intList = new ArrayList<Integer>();

            // Ids are collected until the iterator returns the NO_MORE_DOCS sentinel, which is not
            // added to the list.
            while(docId != DocIdSetIterator.NO_MORE_DOCS){
                intList.add(docId);
                docId = docIdSetIterator.nextDoc();
            }

            final NonSpillableDataBag idsBag= new NonSpillableDataBag(intList.size());
            for (int id : intList){
                Tuple idTuple = TupleFactory.getInstance().newTuple(1);
                idTuple.set(0, new Integer(id));
                idsBag.add(idTuple);
            }
            return idsBag;
        }catch(Exception e){
            throw WrappedIOException.wrap("Caught exception processing input row ", e);
        }
    }
}
