package org.obnenia.sig.core.util;

public class UTMProyector {

	/* Parámetros del elipsoide internacional (Hayford) */
	
	private static final double EXC = 0.006722670022;
	private static final double EXCP = 0.006768170197;	
	private static final double EX = 0.00677436; // calculado
	
	private static final double NN = 0.642787609;	
	private static final double DK = 0.9996;	// cte que multiplica
	private static final double DA = 6.378388E6;
	private static final double DB = 0.00336133501;
	private static final double DC = -6.553191426E-4;
	private static final double DD = 5.604996521E-5;
	private static final double DE = -1.747160727E-6;
	private static final double DF = -1.202345451E-7;
	
	public static double[] getGeograficas(double x1, double y1, boolean hemisferioNorte, int huso) {
		
		double[] solucion = new double[2];
		
		// preparativos iniciales
		double xu= x1 - 500000.0;
		double yu= y1;		
		if (!hemisferioNorte) {
			yu = yu - 10000000.0;
		}
		
		// iteracion para obtener fi
		double fi = getFi(yu, 43.);	

		double tfi = Math.tan(fi);
		double tfi2 = tfi * tfi;
		double dn = DA/Math.sqrt(1.0 - EXC*Math.sin(fi)*Math.sin(fi));
		double du = EXCP*Math.cos(fi)*Math.cos(fi);
		double kn = DK*dn;
		double v = xu/kn;
		
		// de UTM en segundos sexagesimales. se calcula en esta fase para arrastrar fi
		double yg = (-v*v)*(1.0 + du)/2.0;
		yg = yg + (Math.pow(v, 4.0))*(5.0 + 3.0*tfi2 + 6.0*du*(1.0 + tfi2) - 3.0*du*du*(1.0 + 3.0*tfi2))/24.0;
		yg = yg - (Math.pow(v, 6.0))*(61.0 + 90.0*tfi2 + 45.0*tfi2*tfi2*(1.0 - du) + du*(107.0 - 162.0*tfi2))/720.0;
		double xg = v - (Math.pow(v, 3.0))*(1.0 + 2.0*tfi2 + du)/6.0;
		xg = xg + (Math.pow(v, 5.0))*(5.0 + 28.0*tfi2 + 24.0*tfi2*tfi2 + du*(6.0 + 8.0*tfi2))/120.0;
		yg =  fi * 648000.0 / Math.PI + yg * tfi / Math.sin(Math.PI/648000.0);
		xg = xg / (Math.cos(fi)*Math.sin(Math.PI/648000.0));
		
		// desplazamiento al meridiano central del huso
		xg = xg + (huso - 30.5)*6.*3600.0;
		
		solucion[0] = xg;
		solucion[1] = yg;		
		return solucion;
		
	}
	
	
	private static double getFi(double yu, double fi0) {
		
		// esta funcion soluciona la ecuacion del meridiano por Newton.
		
		double fi = fi0 * Math.PI / 180.0;
		double dm = yu / DK	/ (DA * (1.0 - EXC));
		
		int i = 1;	
		
		while(true){
			
			double fi2 = fi * fi;
			
			// esta F corresponde al desarrollado del Meridiano con fi (radianes) sobre un radio ecuatorial de 1
			double dff = -dm + fi*(1.0 +fi2*(DB+fi2*(DC+fi2*(DD+fi2*(DE+fi2*DF)))));			
			// aproximacion de la derivada de la anterior
			double fp = 1.0 + fi2*(DB*+3.0+fi2*(DC*5.0+fi2*(DD*7.0+fi2*(DE*9.0+11.0*fi2*dff))));
			double err = dff/fp;
			if (Math.abs(err) < 0.0000000001) break;
			fi = fi - err;
			i = i + 1; //control
			
			if (i > 50) {
				// maximo de iteraciones alcanzado
				break;
			}
			
		}
		return fi;
		
	}
	
	public static double[] getEspanolas(double x1, double y1, int huso) {

		// paso aproximado de UTM a coordenadas españolas
		
		double[] solucion = new double[2];		
		
		double[] lon_lat =  getGeograficas(x1, y1, true, huso);
		
		double xg = lon_lat[0];
		double yg = lon_lat[1];			
		
		double xe = (0.0000232*yg-0.9999702667*xg-13273.59764)/-0.999967867;
		double ye = (0.9999976*yg+0.0000107*xg-11.1867201)/0.999967867;		
		
		solucion[0] = xe;
		solucion[1] = ye;
		
		return solucion;		
		
	}
	
		
	public static double[] getHusoSiguiente(double x1, double y1, boolean hemisferioNorte, int huso) {
		
		// para un determinado punto propio de un huso, te obtiene la metrica UTM asociada al huso contiguo.
		
		double[] solucion = new double[2];
		
		double[] lon_lat = getGeograficas(x1, y1, hemisferioNorte, huso);

		double latitud = lon_lat[1];
		double longitud = lon_lat[0];
		
		longitud = longitud - 6.*3600.0; // en segundos.
				
		solucion = geograficasToUTM(longitud, latitud, hemisferioNorte, huso);
		
		return solucion;
	}

	
	public static double[] getHusoAnterior(double x1, double y1, boolean hemisferioNorte, int huso) {
		
		// para un determinado punto propio de un huso, te obtiene la metrica UTM asociada al huso anterior.
		
		double[] solucion = new double[2];
		
		double[] lon_lat = getGeograficas(x1, y1, hemisferioNorte, huso);

		double latitud = lon_lat[1];
		double longitud = lon_lat[0];
		
		longitud = longitud + 6.*3600.0; // en segundos.
		
		solucion = geograficasToUTM(longitud, latitud, hemisferioNorte, huso);
		
		return solucion;		
	}
	
	public static double[] espanolasToUTM(double xe, double ye, int huso) {
		
		double[] solucion = new double[2];
		
		// retorna la UTM del huso indicado

		double xg = xe + 2.5079425 - 0.0000024 * xe + 0.0000232*ye - 13276.5;
		double yg = ye +11.328779 -0.0000107*xe-0.0000892*ye/3.0;		

		solucion = geograficasToUTM(xg, yg, true, huso);
		
		return solucion;		
		
	}
	
	public static double[] geograficasToUTM(double xg, double yg, boolean hemisferioNorte, int huso) {

		double[] solucion = new double[2];

		double ds2f, ds4f, ds6f, ds8f, beta;		
		// se pasan de sexa a radianes.
		xg = ( xg - (huso-30.5) * 6. * 3600.0 )* Math.PI/648000.0;	
		yg = yg * Math.PI/648000.0;
		
		ds2f = Math.sin(2.0*yg);
		ds4f = Math.sin(4.0*yg);
		ds6f = Math.sin(6.0*yg);
		ds8f = Math.sin(8.0*yg);
		
		// longitud del arco de meridiano desde el ecuador
		beta = DA * (1.0 - EXC) * (yg + 3./2.*EXC * (0.5*yg - 0.25*ds2f)
				+ 15./8.*EXC*EXC * (0.375*yg - 0.25*ds2f + 0.03125*ds4f)
				+ 35./16.*Math.pow(EXC, 3.0) * (0.3125*yg - 0.234375*ds2f + 0.046875*ds4f - ds6f/192.0)
				+ 315./128.*Math.pow(EXC, 4.0) * (0.2734375*yg - 0.21875*ds2f + 0.0546875*ds4f - ds6f/96.0 + ds8f/1024.0));
		
		double dn = DA/Math.sqrt(1.0 - EXC*Math.sin(yg)*Math.sin(yg));

		double du = EXCP*Math.cos(yg)*Math.cos(yg);
		double dg = xg*Math.cos(yg);
		double tfi = Math.tan(yg);
		double tfi2 = tfi*tfi;
		
		double yu = beta + (dg*dg)*dn*tfi/2.0; 
		yu = yu + (Math.pow(dg,4.0))*dn*tfi*(5.0-tfi2+9.0*du+4.0*du*du)/24.0;
		yu = yu + (Math.pow(dg,6.0))*dn*tfi*(61.0-58.0*tfi2+tfi2*tfi2+270.0*du-330.0*tfi2*du+445.0*du*du-680.0*du*du*tfi2)/720.0;
		yu = yu + (Math.pow(dg,8.0))*dn*tfi*(1354.0-3111.0*tfi2+543.0*tfi2*tfi2)/40320.0;
	
		double xu = dg*dn+(Math.pow(dg,3.0)*dn*(1.0-tfi2+du)/6.0);			
		xu = xu + (Math.pow(dg,5.0))*dn*(5.0-18.0*tfi2+tfi2*tfi2+14.0*du-58.0*tfi2*du+13.0*du*du-64.0*du*du*tfi2)/120.0;
		xu = xu + (Math.pow(dg,7.0))*dn*(56.0-479.0*tfi2+179.0*tfi2*tfi2)/5040.0;
		
		// factor de escala y falso este
		xu = DK*xu + 500000.0;
		yu = DK*yu;
		if (!hemisferioNorte) {
			yu = yu + 10000000.0;
		}
		
		solucion[0] = xu;
		solucion[1] = yu;		
		return solucion;
		
	}
	
	public static double[] lambertToUTM(double xL, double yL, int huso) {
		
		double[] solucion = new double[2]; // composicion
		
		double tfi = (xL - 600000.0) / (8202950.900 - yL);
		double dw = Math.atan(tfi);
		double xe = dw*648000.0/(NN*Math.PI);
		
		double dr = (xL - 600000.0) / (Math.sin(dw) * 12380512.99);
		
		double daa = Math.pow(dr, 3.111447657044055);
		double da0 = (daa - 1.0) / 4.58919534096E-5;
		double da1 = (daa - 0.01354872 + 1.0) / 4.58919534096E-5;
		double da2 = 294.23084099457367;
		double dq = (3.0*da1 - da2*da2) / 9.0;
		double ds = (9.0*da2*da1 - 27.0*da0 - 2.0*Math.pow(da2,3.0))/54.0;
		// calculo de las raices de la cubica
		dw = (Math.pow(dq,3.0)) + ds*ds;		
		double dx3 = 0.0;
		double fi = 0.00;		
		
		if (dw < 0.0) {
			
			fi = Math.acos(-ds/Math.pow(dq,3./2.)) / 3;
			
			dx3 = 2*Math.sqrt(-dq)* Math.cos(fi)-da2/3.;
		} else {
			
			fi = 1.0/3.0;
			dx3 = Math.pow((ds+Math.sqrt(dw)),fi) + Math.pow((ds-Math.sqrt(dw)),fi) - da2/3.0;
		
		}		
		
		double ye = (Math.PI/2.0 - Math.acos(dx3)) * 648000./Math.PI;
		
		solucion = espanolasToUTM(xe, ye, huso);
	
		return solucion;
		
	}	
	
}
