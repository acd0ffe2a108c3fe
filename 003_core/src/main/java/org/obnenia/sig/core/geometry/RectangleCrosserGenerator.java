/*
 * Computes the rectangles that a selection envelope reaches beyond a covered area envelope, as
 * strips along the area's sides. It first checks whether the selection stays within the area in y,
 * then in x, then tests each combination of sides it passes beyond, returning one to four
 * envelopes. When no case matches, for example when the selection lies wholly inside the area, it
 * returns null. The instance holds no state.
 */
package org.obnenia.sig.core.geometry;

import com.vividsolutions.jts.geom.Envelope;

public class RectangleCrosserGenerator {
public RectangleCrosserGenerator() {
}

/**
 * Genera los rectangulos que faltan de area por cruzar en seleccion hasta tener todo cruzado.
 * @return  Envelope[]
 * @param area Envelope
 * @param seleccion Envelope
 */
public Envelope[] generaRectangulos(Envelope area,Envelope seleccion){

  // Stays null when no branch below matches.
  Envelope[] solucion=null;
  double axmin=area.getMinX();
  double axmax=area.getMaxX();
  double aymin=area.getMinY();
  double aymax=area.getMaxY();
  double xmin=seleccion.getMinX();
  double xmax=seleccion.getMaxX();
  double ymin=seleccion.getMinY();
  double ymax=seleccion.getMaxY();

  // The selection's y range lies inside the area's, so only left and right strips are made, each
  // spanning the area's full height aymin..aymax.
  if(ymin >= aymin && ymax <= aymax) { //Cruzo en y
          if ( xmax > axmax && xmin >= axmin ) {  // Por la derecha
              // Example: area x 0..10, y 0..10 and selection x 5..15, y 2..8 give one strip x
              // 10..15, y 0..10.
              Envelope p = new Envelope(xmax,axmax,aymin,aymax);
              solucion = new Envelope[] {p};
          } else {
              if ( xmax <= axmax && xmin < axmin ) { // Por la izquierda
                  Envelope p = new Envelope(axmin,xmin,aymin,aymax);
                  solucion = new Envelope[] {p};
              } else {
                  if ( xmax > axmax && xmin < axmin ) {    // Por los dos lados
                      Envelope p = new Envelope(xmax,axmax,aymin,aymax);
                      Envelope q = new Envelope(axmin,xmin,aymin,aymax);
                      solucion = new Envelope[] {p,q};
                  }
              }
          }
      } else {    // No cruzo en y
          // Reached when the selection passes the area in y; if it stays inside in x, the strips
          // lie above and below with the area's width axmin..axmax.
          if ( xmax <= axmax && xmin >= axmin ) { // Cruzo en x
              if ( ymax > aymax && ymin >= aymin ) {
                  // JTS Envelope orders each pair of bounds itself, so passing axmax before axmin
                  // still gives x from axmin to axmax.
                  Envelope p = new Envelope(axmax,axmin,aymax,ymax);
                  solucion = new Envelope[] {p};
              } else {
                  if ( ymin < aymin && ymax <= aymax ) {
                      Envelope p = new Envelope(axmax,axmin,aymin,ymin);
                      solucion = new Envelope[] {p};
                  } else {
                      if ( ymax > aymax && ymin < aymin ) {
                          Envelope p = new Envelope(axmax,axmin,aymax,ymax);
                          Envelope q = new Envelope(axmax,axmin,ymin,aymin);
                          solucion = new Envelope[] {p,q};
                      }
                  }
              }
          } else {    // No cruzo en x
              // The selection passes the area in both axes. Side strips stretch to the selection's
              // far y bound, so the corner lands in one strip only. Example: area 0..10 both ways
              // and selection x 5..15, y 5..15 give x 10..15, y 0..15 and x 0..10, y 10..15.
              if ( xmax > axmax && xmin >= axmin && ymax > aymax && ymin >= aymin ) {    //Por la derecha y por abajo
                  Envelope p = new Envelope(xmax,axmax,aymin,ymax);
                  Envelope q = new Envelope(axmax,axmin,aymax,ymax);
                  solucion = new Envelope[] {p,q};
              } else {
                  if ( xmax <= axmax && xmin < axmin && ymax > aymax && ymin >= aymin ) {    // Por la izquierda y por abajo
                      Envelope p = new Envelope(axmax,axmin,aymax,ymax);
                      Envelope q = new Envelope(axmin,xmin,aymin,ymax);
                      solucion = new Envelope[] {p,q};
                  } else {
                      if ( xmax > axmax && xmin >= axmin && ymin < aymin && ymax <= aymax) {    // Por la derecha y por arriba
                          Envelope p = new Envelope(xmax,axmax,ymin,aymax);
                          Envelope q = new Envelope(axmax,axmin,ymin,aymin);
                          solucion = new Envelope[] {p,q};
                      } else {
                            if ( xmax <= axmax && xmin < axmin && ymin < aymin && ymax <= aymax ) {    // Por la izquierda y por arriba
                                Envelope p =  new Envelope(axmax,axmin,ymin,aymin);
                                Envelope q =  new Envelope(axmin,xmin,ymin,aymax);
                                solucion = new Envelope[] {p,q};
                            } else {
                                if ( xmax > axmax && xmin < axmin && ymax > aymax && ymin >= aymin ) {    // Derecha izquierda y abajo
                                    Envelope p =  new Envelope(xmax,axmax,aymin,ymax);
                                    Envelope q =  new Envelope(axmax,axmin,aymax,ymax);
                                    Envelope r =  new Envelope(axmin,xmin,aymin,ymax);
                                    solucion = new Envelope[] {p,q,r};
                                } else {
                                    if ( xmax > axmax && xmin < axmin && ymin < aymin && ymax <= aymax ) {    // Derecha, izquierda y arriba
                                        Envelope p =  new Envelope(xmax,axmax,ymin,aymax);
                                        Envelope q =  new Envelope(axmax,axmin,ymin,aymin);
                                        Envelope r =  new Envelope(axmin,xmin,ymin,aymax);
                                        solucion = new Envelope[] {p,q,r};
                                    } else {
                                        if ( xmax > axmax && xmin >= axmin && ymax > aymax && ymin < aymin ) {    // Derecha, abajo y arriba
                                            Envelope p =  new Envelope(xmax,axmin,aymax,ymax);
                                            Envelope q =  new Envelope(xmax,axmax,aymin,aymax);
                                            Envelope r =  new Envelope(xmax,axmin,ymin,aymin);
                                            solucion = new Envelope[] {p,q,r};
                                        } else {
                                            if ( xmax <= axmax && xmin < axmin && ymax > aymax && ymin < aymin ) {  // Izquierda, abajo y arriba
                                                Envelope p =  new Envelope(axmax,xmin,ymax,aymax);
                                                Envelope q =  new Envelope(axmin,xmin,aymin,aymax);
                                                Envelope r =  new Envelope(axmax,xmin,ymin,aymin);
                                                solucion = new Envelope[] {p,q,r};
                                            } else {
                                                // Left and right strips span ymin..ymax while the
                                                // top and bottom strips keep the area's width, so
                                                // the four pieces meet without overlapping.
                                                if ( xmax > axmax && xmin < axmin && ymax > aymax && ymin < aymin ) {  // Por los cuatro lados
                                                    Envelope p =  new Envelope(xmax,axmax,ymin,ymax);
                                                    Envelope q =  new Envelope(axmin,xmin,ymin,ymax);
                                                    Envelope r =  new Envelope(axmax,axmin,aymax,ymax);
                                                    Envelope s =  new Envelope(axmax,axmin,ymin,aymin);
                                                    solucion = new Envelope[] {p,q,r,s};
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                      }
                  }
              }
            }
  }

    return solucion;
}


}
