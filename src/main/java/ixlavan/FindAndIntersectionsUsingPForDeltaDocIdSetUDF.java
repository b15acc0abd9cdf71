/*
 * Intersects several id lists: each tuple of the outer bag holds an inner bag of integer ids. Each
 * inner bag becomes its own PForDelta doc set, and AndDocIdSet combines those sets. The ids
 * present in every set come back as a bag of one-field tuples. For example, inner bags {1,3,5} and
 * {3,5,7} give {3,5}.
 */
package ixlavan;

import com.kamikaze.docidset.api.DocSet;
import com.kamikaze.docidset.impl.AndDocIdSet;
import com.kamikaze.docidset.utils.DocSetFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.lucene.search.DocIdSet;
import org.apache.lucene.search.DocIdSetIterator;
import org.apache.pig.EvalFunc;
import org.apache.pig.data.DataBag;
import org.apache.pig.data.NonSpillableDataBag;
import org.apache.pig.data.Tuple;
import org.apache.pig.data.TupleFactory;
import org.apache.pig.impl.util.WrappedIOException;

public class FindAndIntersectionsUsingPForDeltaDocIdSetUDF extends EvalFunc<DataBag> {

    public DataBag exec(Tuple input) throws IOException {
        if (input == null || input.size() == 0)
            return null;
	DataBag dataBags = (DataBag)input.get(0);
	ArrayList<DocIdSet> docSets = new ArrayList<DocIdSet>();
        try{
	    for (Iterator<Tuple> it = dataBags.iterator(); it.hasNext();) {
		Tuple bag = it.next();
		DataBag idBag = (DataBag)bag.get(0);
		DocSet docSet = DocSetFactory.getPForDeltaDocSetInstance();
		for (Iterator<Tuple> iss = idBag.iterator(); iss.hasNext();) {
		    Tuple idRow= iss.next();
		    // Null rows and rows without exactly one field are skipped; the single field must be
		    // an Integer, or the cast fails and the row error is rethrown below.
		    if (idRow != null && idRow.size() == 1) {
			docSet.addDoc((Integer)idRow.get(0));
		    }
		}
		docSets.add(docSet);
	    }
            
	    ArrayList<Integer> idsArray = new ArrayList<Integer>();
	    // The intersection is lazy: ids are only worked out as the iterator below advances.
	    AndDocIdSet andDocIdSets = new AndDocIdSet(docSets);
	    DocIdSetIterator iterator = andDocIdSets.iterator();
	    // nextDoc returns ids until it returns the NO_MORE_DOCS sentinel, so that sentinel is
	    // never stored.
	    int docId = iterator.nextDoc();
	    while(docId != DocIdSetIterator.NO_MORE_DOCS){
		idsArray.add(docId);
		docId = iterator.nextDoc();
	    }

	    // The id count is already known, so the result bag is sized up front and kept in memory.
	    final NonSpillableDataBag andTokensIds= new NonSpillableDataBag(idsArray.size());
	    for (int aId : idsArray){
		Tuple idTuple = TupleFactory.getInstance().newTuple(1);
		idTuple.set(0, new Integer(aId));
		andTokensIds.add(idTuple);
	    }
	    return andTokensIds;
        }catch(Exception e){
            throw WrappedIOException.wrap("Caught exception processing input row ", e);
        }
    }
}
