package cat.lib.piles;

/**
 * Stack backed by a growable array; slots 0..top hold items, with the newest at top.
 */
public class Lifo {
    public static final int SIZE = 10;

    public Object[] objects = null;
    public int top = -1;

    /********************************************************************************
     * Constructors ***
     ********************************************************************************/
    public Lifo() {
        super();
        objects = new Object[SIZE];
    }

    /**
     * A size of 0 is allowed; the first push grows the array to SIZE slots.
     */
    public Lifo(int size) {
        super();
        objects = new Object[size];
    }

    /********************************************************************************
     * Puja un objecte a la pila *
     ********************************************************************************/
    public void push(Object object) {
        int i;

        // top is raised before the capacity check, so with 10 slots the eleventh push finds top 10
        // and grows the array to 20.
        top++;

        if (top >= objects.length) {
            Object[] aux = new Object[objects.length + SIZE];

            for (i = 0; i < objects.length; i++)
                aux[i] = objects[i];

            objects = aux;
        }
        objects[top] = object;
    }

    /********************************************************************************
     * Extreu un objecte de la pila i el retorna *
     ********************************************************************************/
    public Object pop() {
        //
        // si no hi ha res retorna null
        //
        if (top < 0)
            return null;

        Object object = objects[top];
        // The popped slot is nulled so the array holds no reference to an item that has been
        // removed.
        objects[top] = null;

        top--;
        return object;
    }

    /********************************************************************************
     * Retorna el darrer element de la llista, però sense extreure'l *
     ********************************************************************************/
    public Object peek() {
        if (top < 0)
            return null;
        return objects[top];
    }

    /********************************************************************************
     * Esborra la pila i deixa tots els objectes a null *
     ********************************************************************************/
    public void clear() {
        int i;
        for (i = 0; i < objects.length; i++)
            objects[i] = null;
        top = -1;
    }

    /********************************************************************************
     * Verifica que un objecte existeixi a la pila *
     ********************************************************************************/
    public boolean contains(Object object) {
        boolean contains = false;

        // A null argument is never reported as contained, even when null was pushed.
        if (object == null)
            contains = false;
        else {
            int i = 0;
            // Searches from the bottom and stops at the first match; equals is called on the
            // stored item, so a null stored below the match throws.
            while (i <= top && !contains) {
                // evita que salti una excepció si no hi ha res.
                if ((i < objects.length) && (objects[i].equals(object)))
                    contains = true;
                i++;
            }
        }

        return contains;
    }

    /********************************************************************************
     * Volca la llista a un String mitjançant el 'toString' de cada objecte *
     ********************************************************************************/
    public String traceList() {
        StringBuilder lista = new StringBuilder();
        int i = 0;

        // Lists items from bottom to top, one per line; a null stored item would throw here.
        while (i <= top) {
            // evita que salti una excepció si no hi ha res.
            if (i < objects.length)
                lista.append(objects[i].toString()).append("\n");
            i++;
        }

        return lista.toString();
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
        return top + 1;
    }
}
