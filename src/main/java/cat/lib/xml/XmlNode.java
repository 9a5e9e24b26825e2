/*
 * Builds and walks an in-memory tree of XML items, each node holding a string value and a kind
 * code. Every node links to its parent, its first child and its previous and next siblings. A
 * parent reaches its other children only through the sibling chain, so lookups such as the last
 * child or a named child walk that chain. setParent is the one method here that changes links: it
 * unhooks the node from its old sibling chain and appends it, with its own subtree, as the last
 * child of the new parent.
 */
package cat.lib.xml;

import cat.lib.utils.StringUtils;

/**
 * Classe per fer el arbre binari
 * 
 */
public class XmlNode {

	/**
	 * Kind codes kept in type; they are not numbered in declaration order, and getTypeDescription
	 * reports any other value as "UNKNOW".
	 */
	public static final int ROOT_NODE = 0;				// Element arrel
	public static final int LABEL_NODE = 2;				// Node etiqueta
	public static final int ATTRIBUTE_NODE = 3;			// Attribut d'un node etiqueta
	public static final int DATA_NODE = 4;				// Contingut d'un element XML
	public static final int COMMENT_NODE = 1;			// Comentari
	public static final int DOCTYPE_NODE = 5;			// Doc type

	private String value;
	private int type = ROOT_NODE;
	protected XmlNode parent;
	protected XmlNode nextBrother;
	protected XmlNode previousBrother;
	protected XmlNode firstChild;

	public XmlNode( String valor, int tipus ) {
		this.value = valor;
		this.type = tipus;
		this.parent = null;
		this.nextBrother = null;
		this.previousBrother = null;
		this.firstChild = null;
	}

	/**
	 * Prepends the value of each ancestor, not of this node itself, with a "." separator, so the
	 * nearest parent ends up last; a node without a parent gives the empty string.
	 */
	public String getPath(){
		XmlNode node = parent;
		String r = "";

		while (node!=null) {
			r = StringUtils.concat( node.value, ".", r );
			//
			node = node.parent;
		}
		//
		return  r;
	}

	/**
	 * Counts ancestors: a parentless node gives 0 and its direct child gives 1.
	 */
	public int getDeep(){
		XmlNode node = parent;
		int r = 0;

		while (node!=null) {
			r++;
			//
			node = node.parent;
		}
		//
		return  r;
	}

	public String getFirstChildValue(){
		if( firstChild!=null ) {
			return firstChild.getValue();
		}
		else {
			return null;
		}
	}

	public XmlNode getRootNode(){
		XmlNode node = this;

		while( node.parent!=null ) {
			node = node.parent;
		}
		return  node;
	}

	public XmlNode getFirstBrother(){
		XmlNode node = this;

		while( node.previousBrother!=null ) {
			node = node.previousBrother;
		}
		return  node;
	}

	public XmlNode getLastBrother(){
		XmlNode node = this;

		while( node.nextBrother!=null ) {
			node = node.nextBrother;
		}
		//
		return  node;
	}

	/**
	 * Obtenir el darrer fill
	 * @return XmlNode
	 */
	public XmlNode getLastChild(){

		XmlNode node = firstChild;

		if (firstChild!=null)
			node = firstChild.getLastBrother();
		//
		return node;
	}

	/**
	 * Busca una fila filla amb el nom demanat
	 * @param atagName
	 * @return
	 */
	public XmlNode getChild( String atagName ) {
		XmlNode node = this.firstChild;
		XmlNode child = null;

		// Returns the first child whose value matches ignoring case, skipping children with a null
		// value; returns null if none matches or there are no children.
		while( (node!=null) && (child==null) ) {
			if ( (node.value!=null) && (node.value.equalsIgnoreCase(atagName)) )
				child = node;
			//
			node = node.getNextBrother();
		}
		//
		return child;
	}

	public XmlNode getPreviousNode(){
		XmlNode node = null;
		XmlNode currentNode = this;

		// Steps in the mirror order of getNextNode: last child, else previous sibling, else the
		// previous sibling of the nearest ancestor that has one; null once the climb passes the
		// root.
		if( firstChild!=null )
			node = firstChild.getLastBrother();
		else if( previousBrother!=null )
			node = previousBrother;
		else {
			while ( (node==null) && (currentNode!=null) ) {
				XmlNode parent = currentNode.parent;
				if ( (parent!=null) && (parent.previousBrother!=null) )
					node = parent.previousBrother;
				//
				currentNode = parent;
			}
		}
		//
		return node;
	}
	
	public XmlNode getNextNode(){
		XmlNode node = null;
		XmlNode currentNode = this;

		// Pre-order step: first child, else next sibling, else the next sibling of the nearest
		// ancestor that has one. For a root a with children b and c, calls starting from a give b,
		// then c, then null.
		if( firstChild!=null )
			node = firstChild;
		else if( nextBrother!=null )
			node = nextBrother;
		else {
			while ( (node==null) && (currentNode!=null) ) {
				XmlNode parent = currentNode.parent;
				if ( (parent!=null) && (parent.nextBrother!=null) )
					node = parent.nextBrother;
				//
				currentNode = parent;
			}
		}
		//
		return node;
	}

	/**
	 * Canviar el node d'arrel
	 */
	public void setParent( XmlNode aparent ) {
		// Desenganxar el node del seu germa anterior i del posterior...
		if( this.previousBrother!=null )
			this.previousBrother.nextBrother = this.nextBrother;
		//
		if( this.nextBrother!=null )
			this.nextBrother.previousBrother = this.previousBrother;
		//
		if( this.parent!=null )
			if( this.parent.firstChild==this )
				this.parent.firstChild = this.nextBrother;
		//
		this.previousBrother = null;
		this.nextBrother = null;

		// Enganxar-lo a l'arrel...
		this.parent = aparent;
		// A null parent only detaches the node; otherwise it becomes the last child, found by
		// walking the new parent's sibling chain.
		if (this.parent!=null ) {
			if ( this.parent.firstChild==null)
				this.parent.firstChild = this;
			else {
				XmlNode last = this.parent.firstChild.getLastBrother();
				last.nextBrother = this;
				this.previousBrother = last;
			}
		}
	}

	public XmlNode getFirstChild() {
		return firstChild;
	}

	public XmlNode getNextBrother() {
		return nextBrother;
	}

	public XmlNode getParent() {
		return parent;
	}

	public XmlNode getPreviousBrother() {
		return previousBrother;
	}

	public int getType() {
		return type;
	}

	public String getTypeDescription(){
		String tipus = "UNKNOW";

		switch (this.type){
		case XmlNode.COMMENT_NODE:
			tipus = "COMMENT";
			break;
		case XmlNode.LABEL_NODE:
			tipus = "LABEL";
			break;
		case XmlNode.DATA_NODE:
			tipus = "DATA";
			break;
		case XmlNode.DOCTYPE_NODE:
			tipus = "DOCTYPE";
			break;
		case XmlNode.ATTRIBUTE_NODE:
			tipus = "ATTRIBUTE";
			break;
		case XmlNode.ROOT_NODE:
			tipus = "ROOT";
			break;
		}

		//
		return tipus;
	}

	public String getValue() {
		return value;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}

}
