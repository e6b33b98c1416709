package com.gmail.josemanuelgassin.BucketStacker.Utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class U_Goty {
	
	public static enum OrdenClasificación{
		ASCENDENTE, DESCENDENTE; 
	}
	
	private static Random aleatorio=new Random();
	
	//--------------- Comprobar ---------------//
	
	public static boolean esInt(String s){
		// Matches any length of digits, so values outside the int range still pass.
		return s.matches("-?\\d+");
	}
	
	public static boolean esDouble(String s){
		// Needs digits on both sides of the dot: "1." and ".5" fail, and so does a leading "+".
		return s.matches("-?\\d+\\.\\d+");
	}
	
	public static boolean esNúmero(String s){
		return s.matches("-?\\d+(\\.\\d+)?");
	}

	public static boolean esPar(int i){
		// Also correct for negatives in two's complement: -3 & 1 is 1.
		if((i & 1)==0) return true; 
		return false;
	}

	public static boolean esBoleano(String s){
		if(!s.equalsIgnoreCase("false") && !s.equalsIgnoreCase("true")) return false;
		return true;
	}

	public static boolean obtenerBoleanoString(String s){
		return s.equalsIgnoreCase("true");
	}

	public static boolean obtenerBoleanoAleatorio(){
		return aleatorio.nextBoolean();
	}

	
	//--------------- Aleatorios ---------------//

	public static int aleatorioDe0AMax(int max){ //incluido max
		// Both ends are included: max 3 gives 0 to 3. An empty list calls this with -1, which
		// returns 0, and get(0) then throws.
		return (int) (Math.random()*(max+1));
	}

	public static int aleatorioEntre2(int min,int max){ //incluido max
		// Both ends are included: min 2 and max 5 give 2 to 5.
		return (int) (Math.random()*(max+1-min))+min;
	}

	public static double aleatorioEntre2(double min,double max){ 
		// Here max is excluded, because Math.random() is below 1.
		return Math.random()*(max-min)+min;
	}

	public static Object obtenerValorAleatorioDeLista(List<?> lista){
		return lista.get(aleatorioDe0AMax(lista.size()-1));
	}
	
	public static Object obtenerKeyAleatoriaDeHashMap(HashMap<?,?> hm){
		List<Object> llaves=new ArrayList<Object>(hm.keySet());
		return llaves.get(aleatorioDe0AMax(llaves.size()-1));
	}
	
	
	//--------------- Enteros ---------------//
	
	public static double redondearDecimales(double d,int cantidadDecimales,RoundingMode rm){
		DecimalFormat df=new DecimalFormat(getFormatoPosicionesDecimales(cantidadDecimales));
		df.setRoundingMode(rm);
		// DecimalFormat uses the default locale's decimal separator, for example "3,14", so it is
		// changed to "." before parsing.
		return Double.parseDouble(df.format(d).replaceAll(",", "."));
	}

	private static String getFormatoPosicionesDecimales(int cantidadDecimales) {
		String patrónEntero = "#.";
		StringBuilder patrónDecimal=new StringBuilder("");
		// For 2 decimals this gives "#.##".
		for(int i=0;i<cantidadDecimales;i++)patrónDecimal.append("#");
		return new StringBuilder(patrónEntero).append(patrónDecimal.toString()).toString();
	}
	
	/**
	 * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, 2.4 gives 2.
	 */
	public static int redondearDoubleAIntHaciaArriba(double d){
		double absoluto=Math.abs(d);
		int i=(int)absoluto;
		double diferencia=absoluto-i;
		if(diferencia<0.5){
			return d<0 ? -i : i;
		}else{
			return d<0 ? -(i+1) : i+1;
		}
	}
	
	public static int obtenerPorcentajeProbabilidades(int probabilidad,int entre){
		// Integer division truncates: 1 in 3 gives 33. An entre of 0 throws ArithmeticException.
		return probabilidad*100/entre;
	}
	
	public static boolean superaProbabilidad(int porcentaje){
		// The draw is 0 to 99, so 0 never passes, and 100 or more always passes.
		if(porcentaje>(int)(Math.random()*100)) return true;
		else return false;
	}
	
	
	//--------------- Tiempo ---------------//
	
	/**
	 * Examina un periodo de tiempo
	 * 
	 * @param fechaPasado Fecha inicial
	 * @param período Período de tiempo de espera
	 * 
	 * @return false si no ha transcurrido aún el período
	 *  	   true si ya ha transcurrido el período de tiempo
	 */
	public static boolean haTranscurridoPeríodo(long fechaPasado,long período){
		if(getTiempoTranscurrido(fechaPasado, TimeUnit.MILLISECONDS)>=período) return true;
		else return false;
	}
	
	/**
	 * Permite obtener el tiempo que se ha transcurrido desde una fecha pasada hasta la actual
	 * 
	 * @param fechaPasado Fecha en milisegundos desde 1970
	 * @param timeUnit Unidad de medida de tiempo que puede ser Nanoseconds, Milliseconds, Seconds, Minutes, Hours o Days
	 * 
	 * @return long tiempo desde la fecha del parámetro hasta la actual
	 */
	public static long getTiempoTranscurrido(long fechaPasado,TimeUnit timeUnit){
		long transcurrido=System.currentTimeMillis()-fechaPasado;
		switch(timeUnit){
		case NANOSECONDS : return TimeUnit.MILLISECONDS.toNanos(transcurrido);
		case MILLISECONDS : return transcurrido;
		case SECONDS : return TimeUnit.MILLISECONDS.toSeconds(transcurrido);
		case MINUTES : return TimeUnit.MILLISECONDS.toMinutes(transcurrido); 
		case HOURS : return TimeUnit.MILLISECONDS.toHours(transcurrido); 
		// DAYS and any other unit not listed, such as MICROSECONDS, return whole days.
		default : return TimeUnit.MILLISECONDS.toDays(transcurrido); 
		}
	}
	
	/**
	 * Permite obtener únicamente el tiempo trascurrido de una unidad de tiempo del momento actual desde una fecha dada en milisegundos
	 * Estando limitado al mayor nivel de tiempo (días=máximo) en milisegundos
	 * 
	 * @param fechaPasado Fecha en milisegundos desde 1970
	 * @param timeUnit Unidad de medida de tiempo que puede ser nano, segundos, minutos, horas o días
	 * 
	 * @return long unidad de tiempo trascurrida desde la fecha del parámetro a la actual
	 */
	public static long getUnidadDeTiempoTranscurrida(long fechaPasado,TimeUnit timeUnit){
		long transcurrido=System.currentTimeMillis()-fechaPasado;
		switch(timeUnit){
		// Returns only this unit's part of the elapsed time. For 90 061 000 ms, days, hours,
		// minutes and seconds are each 1.
		case SECONDS : return	TimeUnit.MILLISECONDS.toSeconds(transcurrido)- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(transcurrido));
		case MINUTES : return TimeUnit.MILLISECONDS.toMinutes(transcurrido)-TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(transcurrido));
		case HOURS : return TimeUnit.MILLISECONDS.toHours(transcurrido)-TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(transcurrido));
		case DAYS : return TimeUnit.MILLISECONDS.toDays(transcurrido);
		// Any other unit, MILLISECONDS included, gives the part below one second in nanoseconds.
		default : return TimeUnit.MILLISECONDS.toNanos(transcurrido)-TimeUnit.SECONDS.toNanos(TimeUnit.MILLISECONDS.toSeconds(transcurrido));
		}
	}
	
	/**
	 * Permite obtener el período de tiempo entre una fecha pasado hasta la actual y el período de espera
	 * 
	 * @param fechaPasado Fecha en milisegundos desde 1970
	 * @param período Período de tiempo de espera
	 * @param timeUnit Unidad de medida de tiempo que puede ser nano, milisegundos, segundos, minutos, horas o días
	 * 
	 * @return long período restante tras la resta desde la fecha del parámetro a la actual
	 */
	public static long getTiempoRestante(long fechaPasado,long período,TimeUnit timeUnit){
		long transcurrido=System.currentTimeMillis()-fechaPasado;
		// Goes negative once the period has passed. Conversions truncate toward zero.
		long restante=período-transcurrido;
		switch(timeUnit){
		case NANOSECONDS : return TimeUnit.MILLISECONDS.toNanos(restante);
		case MILLISECONDS : return restante;
		case SECONDS : return TimeUnit.MILLISECONDS.toSeconds(restante);
		case MINUTES : return TimeUnit.MILLISECONDS.toMinutes(restante); 
		case HOURS : return TimeUnit.MILLISECONDS.toHours(restante); 
		default : return TimeUnit.MILLISECONDS.toDays(restante); 
		}
	}
	
	/**
	 * Transforma una fecha dada en milisegundos a un formato indicado
	 * 
	 * @param fecha Fecha en milisegundos
	 * @param formato Formato que ha de tener la fecha
	 * 
	 * @return String fecha con un formato específico
	 */
	public static String formatearFecha(long fecha,String formato){
		return new SimpleDateFormat(formato).format(fecha);
	}
	
	
	//--------------- Otros ---------------//
	
	public static double cambiarSímbolo(double valor){
		return valor*=-1;
	}
	
	public static String reemplazarCadenasEnCadena(String s,String[] sustituciones){
		// Entries come in pattern/replacement pairs, and patterns are regular expressions. An odd
		// length leaves s unchanged.
		if(s!=null && !s.isEmpty() && sustituciones!=null && (sustituciones.length%2)==0){
			for(int i=0; i<sustituciones.length; i+=2){
				s=s.replaceAll(sustituciones[i], sustituciones[i+1]);
			}
			return s;
		}
		return s;
	}
	
	
	//---------- Conversiones de tipos de datos ----------//
	
	public static Object[] listaAArray (List<Object> lista){
		return lista.toArray(new Object[lista.size()]);
	}
	
	public static String obtenerNúmeroRomano(int número){
		switch(número){
		case 1: return "I";
		case 2: return "II";
		case 3: return "III";
		case 4: return "IV";
		case 5: return "V";
		case 6: return "VI";
		case 7: return "VII";
		case 8: return "VIII";
		case 9: return "IX";
		case 10: return "X";
		default: return null;
		}
	}

	public static String convertirArrayStringsEnFrase(String[] a){
		StringBuilder sb=new StringBuilder();
		for(int i=0; i<a.length; i++){
			// No space after the last word. An empty array gives "".
			if(i==a.length-1) sb.append(a[i]);
			else sb.append(a[i]+" ");
		}
		return sb.toString();
	}
	
	//crear un array a partir de otro desde un determinado índice o posición
	public static String[] crearArrayAPartirDeOtroDesdeDeterminadoÍndice(String[] a,int i){
		// An i equal to the length gives an empty array. A larger i throws
		// NegativeArraySizeException.
		String[] a2=new String[a.length-i];
		for(int j=0;j<a.length-i;j++){
			a2[j]=a[j+i];
		}
		return a2;
	}
	
	
	//--------------- Ordenación ---------------//
	
	public static <K,V> LinkedHashMap<K,V> ordernarMapPorLlaveAscendente(Map<K,V> map){
		return ordernarMapaPorLLave(map,OrdenClasificación.ASCENDENTE);
	}
	
	public static <K,V> LinkedHashMap<K,V> ordenarMapPorValorAscendente(Map<K,V> map){
		return ordernarMapaPorValor(map,OrdenClasificación.ASCENDENTE);
	}

	public static <K,V> LinkedHashMap<K,V> ordernarMapaPorLLave(Map<K,V> map,final OrdenClasificación ordenClasificación){
		Comparator<Entry<K,V>> comparador=new Comparator<Entry<K,V>>(){

			@Override
			public int compare(Entry<K, V> o1, Entry<K, V> o2) {
				return comparaciónDeComparable(o1.getKey(),o2.getKey(),ordenClasificación);
			}
		};
		return ordenarMap(map,comparador);
	}

	public static <K,V> LinkedHashMap<K,V> ordernarMapaPorValor(Map<K,V> map,final OrdenClasificación ordenClasificación){
		Comparator<Entry<K,V>> comparador=new Comparator<Entry<K,V>>(){

			@Override
			public int compare(Entry<K, V> o1, Entry<K, V> o2) {
				return comparaciónDeComparable(o1.getValue(),o2.getValue(),ordenClasificación);
			}
		};
		return ordenarMap(map,comparador);
	}
	
	private static <T> int comparaciónDeComparable(T o1, T o2,OrdenClasificación ordenClasificación) {
		// Keys or values must be Comparable with each other, otherwise this cast fails when
		// sorting.
		int comparable=((Comparable<T>)o1).compareTo(o2);
		switch(ordenClasificación){
		case ASCENDENTE : return comparable; 
		case DESCENDENTE : return -1*comparable;   	
		}
		return 0;
	}
	
	public static <K,V> LinkedHashMap<K,V> ordenarMap(Map<K,V> map,Comparator<Entry<K,V>> comparador){
		List<Entry<K,V>> entradasMapa=new LinkedList<Entry<K,V>>(map.entrySet());
		// The sort is stable, so equal elements keep the map's iteration order.
		Collections.sort(entradasMapa,comparador);
		// About 5% extra capacity over the entry count.
		LinkedHashMap<K,V> resultado=new LinkedHashMap<K,V>(map.size()+(map.size()/20));
		// LinkedHashMap keeps insertion order, so the result iterates in sorted order.
		for(Entry<K,V> entrada:entradasMapa){
			resultado.put(entrada.getKey(),entrada.getValue());
		}
		return resultado;
	}
}
