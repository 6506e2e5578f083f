/*
 * Builds SPARQL strings that select, type-check or delete the triples of a batch of resource URIs.
 * Each URI and graph passes through iri, which rejects characters invalid in an IRI reference and
 * wraps it in angle brackets. The builders that use UNION number their variables per URI, so each
 * URI's triples bind their own columns. Graph arrays become FROM, FROM NAMED, WITH or GRAPH
 * clauses.
 */
package ai.vital.triplestore.sparql

import org.openrdf.model.vocabulary.RDF

class SparqlBatch {
	
	private static String iri(String uri) {
		if(uri != null) {
			for(int k = 0; k < uri.length(); k++) {
				int c = uri.charAt(k)
				// Control characters, space and the listed delimiters are rejected; a null uri is
				// not checked and yields the text <null>.
				if(c <= 0x20 || "<>\"{}|^`\\".indexOf(c) >= 0) {
					throw new IllegalArgumentException("Invalid character in URI: " + uri)
				}
			}
		}
		return "<" + uri + ">"
	}
	
	public static String getResourceBatchSELECTSparql(String[] graphs, List<String> uris) {
		
		String projection = ""
		
		
		String selector = ""
				
		int i = 0
				
		for(String uri : uris) {
		
			projection += "?p$i ?o$i "
			
			if(i > 0) {
				selector += " UNION \n"
			} else {
				selector += "\n"
			}
			
			// For two URIs this gives the projection ?p0 ?o0 ?p1 ?o1 and two blocks joined by
			// UNION.
			selector += "\t{ "+iri(uri)+" ?p$i ?o$i . }"
			
			i++
		}
		
		
		String g = ""
		if(graphs != null) {
			for(String ng : graphs) {
				g += "FROM ${iri(ng)} \n"
			}
		}
		
		"SELECT "+projection+"\n"+g+" WHERE { "+selector+"\n}"
	}
		
	public static String getResourceBatchSELECTSparqlGraphsTypesOnly(String[] graphs, List<String> uris) {
		
		String projection = ""
			
			
		String selector = ""
		
		int i = 0
				
		for(String uri : uris) {
	
			projection += "?g$i ?o$i "
				
			if(i > 0) {
				selector += " UNION \n"
			} else {
				selector += "\n"
			}
				
			// GRAPH ?g$i binds the named graph that holds each rdf:type triple, so the graphs are
			// scoped with FROM NAMED.
			selector += "\t{ GRAPH ?g$i{ "+iri(uri)+" <"+RDF.TYPE.stringValue()+">  ?o$i . } }"
				
			i++
		}
	
	
		String g = ""
		if(graphs != null) {
			for(String ng : graphs) {
				g += "FROM NAMED ${iri(ng)} \n"
			}
		}
	
		"SELECT "+projection+"\n"+g+" WHERE { "+selector+"\n}"
	}
	
	public static String getResourceSingleBatchSELECTSparql(String[] graphs, Collection<String> uris) {
		
		
		String projection = "?s ?p ?o"
		
		
		String g = ""
		if(graphs != null) {
			for(String ng : graphs) {
				g += "FROM ${iri(ng)} \n"
			}
		}
		

		// A single pattern with an IN filter returns every triple of the listed subjects, ordered
		// so each subject's rows come together.
		StringBuilder selector = new StringBuilder("?s ?p ?o . FILTER ( ?s IN ( ")
		
		boolean first = true
		for(String uri : uris) {
			
			if(first) {
				first = false
			} else {
				selector.append(",\n")
			}
			selector.append(iri(uri))
			
		}
		
		selector.append(") )")
		
		"SELECT "+projection+"\n"+g+" WHERE { "+selector+"\n} ORDER BY ?s "
		
	}
	
	public static String getDeleteBatchSparql(String[] graphs, Collection<String> uris) {
		
		
		String projection = ""
		String selector = ""
		
		int i = 0
		

		for(String uri : uris) {
			projection += "\t ${iri(uri)} ?p$i ?o$i . \n"
			if(i > 0) {
				selector += " UNION \n"
			} else {
				selector += "\n"
			}
			
			selector += "\t{ ${iri(uri)} ?p$i ?o$i . }"
			i++
		}
		
		String graphsString = ""
		String operation = "DELETE { \n$projection} WHERE { $selector\n}"
		
		//no graph or a single graph: WITH clause, otherwise one WITH operation per graph
		if(graphs == null || graphs.length < 2) {
		
			boolean first = true
			if(graphs != null) {
				for(String graph : graphs) {
					if(first) {
						graphsString += "WITH \n"
						first = false
					}
					graphsString += "${iri(graph)} \n"
				}
			}
			
			return "${graphsString}$operation"
		}  else {
			
			// With two or more graphs, one WITH operation per graph, as above, joined by ;
			String operations = ""
			
			for(String graphURI : graphs) {
				operations += (operations ? " ;\n" : "") + "WITH ${iri(graphURI)} \n$operation"
			}
			
			return operations
			
		}
		
	}
	
}
