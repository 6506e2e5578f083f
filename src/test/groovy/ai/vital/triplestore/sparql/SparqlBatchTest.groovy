/*
 * Checks the SPARQL strings built by SparqlBatch by running them against an in-memory Sesame store
 * that is rebuilt before each test with three named graphs. The fixture gives a, b and c a plain
 * property in several graphs, and a Segment rdf:type only to a in g1 and b in g2, so type queries
 * and per-graph deletes give distinct outcomes. Select results are flattened into maps from
 * binding name to string value, and graph contents are read back as subject sets.
 */
package ai.vital.triplestore.sparql

import ai.vital.triplestore.model.VitalServiceTypes
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.openrdf.model.vocabulary.RDF
import org.openrdf.query.QueryLanguage
import org.openrdf.repository.sail.SailRepository
import org.openrdf.sail.memory.MemoryStore

import static org.junit.Assert.*

class SparqlBatchTest {

	static final String X = 'http://example.org/'
	static final String A = X + 'a', B = X + 'b', C = X + 'c'
	static final String G1 = X + 'g1', G2 = X + 'g2', G3 = X + 'g3'

	SailRepository repo
	def conn

	@Before
	void load() {
		repo = new SailRepository(new MemoryStore())
		repo.initialize()
		conn = repo.connection
		conn.prepareUpdate(QueryLanguage.SPARQL, """INSERT DATA {
			GRAPH <$G1> { <$A> <${X}p> "a1" . <$A> <$RDF.TYPE> <$VitalServiceTypes.Segment> . <$B> <${X}p> "b1" . <$C> <${X}p> "c1" }
			GRAPH <$G2> { <$A> <${X}p> "a2" . <$B> <$RDF.TYPE> <$VitalServiceTypes.Segment> . <$C> <${X}p> "c2" }
			GRAPH <$G3> { <$A> <${X}p> "a3" } }""").execute()
	}

	@After
	void close() {
		conn.close()
		repo.shutDown()
	}

	List<Map<String, String>> select(String sparql) {
		def result = conn.prepareTupleQuery(QueryLanguage.SPARQL, sparql).evaluate()
		def rows = []
		while (result.hasNext()) {
			// Unbound variables are absent from a binding set, so each row map holds only the
			// names bound in that row; the first test relies on this to split rows by p0 versus
			// p1.
			rows << result.next().collectEntries { [it.name, it.value.stringValue()] }
		}
		rows
	}

	Set<String> subjects(String graph) {
		// The false argument excludes inferred statements, and the context argument restricts the
		// read to the one named graph.
		conn.getStatements(null, null, null, false, repo.valueFactory.createURI(graph)).asList()*.subject*.stringValue() as Set
	}

	@Test
	void selectsEachUrisTriplesFromTheGraphs() {
		def rows = select(SparqlBatch.getResourceBatchSELECTSparql([G1] as String[], [A, B]))
		assertEquals(['a1', VitalServiceTypes.Segment] as Set, rows.findAll { it.p0 }*.o0 as Set)
		assertEquals(['b1'], rows.findAll { it.p1 }*.o1)
	}

	@Test
	void selectsTypesWithTheirNamedGraphs() {
		def rows = select(SparqlBatch.getResourceBatchSELECTSparqlGraphsTypesOnly([G1, G2] as String[], [A, B]))
		assertEquals([[g0: G1, o0: VitalServiceTypes.Segment], [g1: G2, o1: VitalServiceTypes.Segment]] as Set, rows as Set)
	}

	@Test
	void selectsListedSubjectsInOnePattern() {
		def rows = select(SparqlBatch.getResourceSingleBatchSELECTSparql([G2] as String[], [C, A]))
		// Expects a before c even though c was listed first, so result order does not follow the
		// input list.
		assertEquals([A, C], rows*.s)
		assertEquals(['a2', 'c2'], rows*.o)
	}

	@Test
	void deletesFromOneGraphOnly() {
		conn.prepareUpdate(QueryLanguage.SPARQL, SparqlBatch.getDeleteBatchSparql([G1] as String[], [A, B])).execute()
		assertEquals([C] as Set, subjects(G1))
		assertEquals([A, B, C] as Set, subjects(G2))
	}

	@Test
	void deletesFromEachOfTwoGraphs() {
		conn.prepareUpdate(QueryLanguage.SPARQL, SparqlBatch.getDeleteBatchSparql([G1, G2] as String[], [A, B])).execute()
		assertEquals([C] as Set, subjects(G1))
		assertEquals([C] as Set, subjects(G2))
		// g3 was not listed, so a's triple there must survive the delete.
		assertEquals([A] as Set, subjects(G3))
	}

	@Test
	void rejectsSpaceAndDelimitersInUris() {
		[X + 'a b', X + '<a'].each { uri ->
			try {
				// The graphs argument is null here; only the exception type is checked.
				SparqlBatch.getResourceSingleBatchSELECTSparql(null, [A, uri])
				fail(uri)
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
