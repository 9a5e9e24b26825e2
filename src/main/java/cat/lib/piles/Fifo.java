package cat.lib.piles;

/*
 * L'operació "pop" copia/mou els elements de la pila perquè el següent a
 * extreure ocupi sempre el primer lloc. D'aquesta manera "pop" és la que porta
 * més càrrega de procés. El "push" amplia l'array passant les dades a un array
 * més gran quan ja és ple.
 */

public class Fifo {
    /**
     * Growth step: a full array grows by this many slots on push, so 10 slots become 20, then 30.
     */
    public static final int SIZE = 10;

    /**
     * Slots 0..top hold the queued items in arrival order; slots after top are kept null.
     */
    public Object[] objects = null;
    public int top = -1;

    /********************************************************************************
     * Constructors ***
     ********************************************************************************/
    public Fifo() {
        super();
        objects = new Object[SIZE];
    }

    /**
     * A size of 0 still works, because the first push grows the array to SIZE slots.
     */
    public Fifo(int size) {
        super();
        objects = new Object[size];
    }

    /********************************************************************************
     * Puja un objecte a la pila *
     ********************************************************************************/
    public void push(Object object) {
        int i;

        // Grows before incrementing top, so with 10 slots the eleventh push first copies into a
        // 20-slot array.
        if (top + 1 >= objects.length) {
            Object[] aux = new Object[objects.length + SIZE];

            for (i = 0; i < objects.length; i++)
                aux[i] = objects[i];

            objects = aux;
        }
        top++;
        objects[top] = object;
    }

    /********************************************************************************
     * Extreu l'objecte de la part de de baix de la pila i el retorna *
     ********************************************************************************/
    public Object pop() {
        //
        // si no hi ha res retorna null
        //
        if (top < 0)
            return null;

        // The oldest item is always at slot 0, so each pop shifts the rest down one place and
        // costs time in proportion to the size.
        Object object = objects[0];
        objects[0] = null;

        int i;
        // Nulling each vacated slot leaves the old last slot empty once the shift ends, so no
        // stale reference stays past top.
        for (i = 1; i <= top; i++) {
            objects[i - 1] = objects[i];
            objects[i] = null;
        }
        top--;

        return object;
    }

    /********************************************************************************
     * Retorna el primer element de la llista, però sense extreure'l i sense
     * desplaçar els demés. *
     ********************************************************************************/
    public Object peek() {
        if (top < 0)
            return null;
        return objects[0];
    }

    /********************************************************************************
     * Esborra la pila i deixa tots els objectes a null *
     ********************************************************************************/
    public void clear() {
        // Clears the whole array, not just 0..top; the capacity stays as large as it has grown.
        int i;
        for (i = 0; i < objects.length; i++)
            objects[i] = null;
        top = -1;
    }

    /********************************************************************************
     * Indica si la pila es buida *
     ********************************************************************************/
    public boolean isEmpty() {
        return (top == -1);
    }

    /********************************************************************************
     * Retorna el nombre d'elements que hi ha a la pila *
     ********************************************************************************/
    public int size() {
        // top is the last used index, so top + 1 is the count: -1 when empty gives 0.
        return top + 1;
    }
}
