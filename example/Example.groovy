/*
 * Prints the SPARQL each of four SparqlBatch builders returns for the same two graphs and two
 * resource URIs.
 */
import ai.vital.triplestore.sparql.SparqlBatch

String[] graphs = ['http://example.org/g1', 'http://example.org/g2']
def uris = ['http://example.org/a', 'http://example.org/b']

println SparqlBatch.getResourceBatchSELECTSparql(graphs, uris)
println SparqlBatch.getResourceBatchSELECTSparqlGraphsTypesOnly(graphs, uris)
println SparqlBatch.getResourceSingleBatchSELECTSparql(graphs, uris)
println SparqlBatch.getDeleteBatchSparql(graphs, uris)
