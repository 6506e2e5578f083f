/*
 * Holds the vital-service ontology URI, its namespace, and the Segment type URI.
 */
package ai.vital.triplestore.model

class VitalServiceTypes {

	public static final String ONT_URI = 'http://vital.ai/ontology/vital-service.owl'
	
	public static final String NS = ONT_URI + '#'

	//segment entity type
	public static final String Segment = NS + 'Segment'
	
}
