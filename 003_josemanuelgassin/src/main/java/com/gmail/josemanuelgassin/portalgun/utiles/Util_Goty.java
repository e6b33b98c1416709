/*
 * Static helpers sharing only a Random: checks on strings, random picks, rounding, elapsed-time
 * arithmetic on epoch milliseconds and sorting of maps into LinkedHashMaps. Both map sorters go
 * through comparaciónDeComparable and ordenarMap, so the keys or values being sorted must
 * implement Comparable.
 */
package com.gmail.josemanuelgassin.portalgun.utiles;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Util_Goty
{
	private static Random aleatorio = new Random();
	
	/**
	 * Matches the whole string, with an optional leading minus and no plus: "-12" passes, while
	 * "+1" and "1.0" fail.
	 */
	public static boolean esInt(String s)
	{
		return s.matches("-?\\d+");
	}
	
	/**
	 * Needs digits on both sides of the dot: "1.5" passes, while "1" and ".5" fail.
	 */
	public static boolean esDouble(String s)
	{
		return s.matches("-?\\d+\\.\\d+");
	}
	
	public static boolean esNúmero(String s)
	{
		return s.matches("-?\\d+(\\.\\d+)?");
	}
	
	/**
	 * Tests the lowest bit, which also works for negatives: -3 & 1 is 1, so -3 is odd.
	 */
	public static boolean esPar(int i)
	{
		if((i & 1) == 0) return true;
		
		return false;
	}
	
	public static boolean esBoleano(String s)
	{
		if(s.equalsIgnoreCase("false") || s.equalsIgnoreCase("true")) return true;
		
		return false;
	}
	
	/**
	 * Anything but a case-insensitive "true" gives false, including text that is not a boolean.
	 */
	public static boolean obtenerBoleanoString(String s)
	{
		if(s.equalsIgnoreCase("true")) return true;
		
		return false;
	}
	
	public static boolean obtenerBoleanoAleatorio()
	{
		return aleatorio.nextBoolean();
	}
	
	/**
	 * Returns 0..max inclusive: with max 5, [0,1) is scaled to [0,6) and the cast truncates.
	 */
	public static int aleatorioDe0AMax(int max)
	{
		return (int)(Math.random()*(max+1));
	}
	
	/**
	 * Inclusive at both ends: min 3 and max 5 give 0..2 plus 3, so 3 to 5.
	 */
	public static int aleatorioEntre2(int min, int max)
	{
		return (int)(Math.random()*(max+1-min))+min;
	}
	
	/**
	 * An empty list asks for index 0, and get throws.
	 */
	public static Object obtenerValorAleatorioDeLista(List<?> lista)
	{
		return lista.get(aleatorioDe0AMax(lista.size()-1));
	}
	
	public static Object obtenerKeyAleatoriaDeHashMap(HashMap<?, ?> hm)
	{
		List<Object> llaves = new ArrayList<Object>(hm.keySet());
		
		return llaves.get(aleatorioDe0AMax(llaves.size()-1));
	}
	
	/**
	 * One # per decimal gives a pattern such as "#.##" for 2, so 3.14159 becomes "3.14" under
	 * DecimalFormat's default half-even rounding. Locale.ROOT keeps the dot that Double.valueOf
	 * parses.
	 */
	public static double redondearPosicionesDecimales(double d, int decimales)
	{
		String almoadilla = "#";
		
		StringBuilder almoadillas = new StringBuilder();
		
		for(int i = 0; i < decimales; i++)
		{
			almoadillas.append(almoadilla);
		}
		
		DecimalFormat df = new DecimalFormat("#."+almoadillas.toString(), DecimalFormatSymbols.getInstance(Locale.ROOT));
		
		return Double.valueOf(df.format(d));
	}
	
	/**
	 * Rounds half away from zero: 2.4 gives 2, 2.5 gives 3 and -2.5 gives -3.
	 */
	public static int redondearDoubleAIntHaciaArriba(double d)
	{
		double absoluto = Math.abs(d);
		int i = (int)absoluto;
		double diferencia = absoluto-i;
		
		if(diferencia < 0.5)
		{
			return d < 0? -i : i;
		}
		
		return d < 0? -(i+1) : i+1;
	}
	
	/**
	 * Integer division truncates, so 1 in 3 gives 33; an entre of 0 throws ArithmeticException.
	 */
	public static int obtenerPorcentajeProbabilidades(int probabilidad, int entre)
	{
		return (probabilidad*100)/entre;
	}
	
	/**
	 * A value of 100 or more always passes, and 0 or less never does.
	 */
	public static boolean superaProbabilidad(int porcentaje)
	{
		// The draw lies in 0..99 and a tie fails.
		if(porcentaje > (int)(Math.random()*100)) return true;
		
		return false;
	}
	
	/**
	 * Passes at exactly the period, because the test is >=.
	 */
	public static boolean comprobarPeríodoSuperado(long fechaInicio, long período)
	{
		long diferencia = obtenerTiempoTranscurrido(fechaInicio, UnidadTiempo.Milisegundos);
		
		if(diferencia >= período) return true;
		
		return false;
	}
	
	/**
	 * Returns the total elapsed time in one unit, and each conversion truncates: 90,061,000 ms is
	 * 25 in hours and 1 in days. Días is handled by the last line.
	 */
	public static long obtenerTiempoTranscurrido(long fechaInicio, UnidadTiempo unidadTiempo)
	{
		long ahora = System.currentTimeMillis();
		
		long transcurrido = ahora-fechaInicio;
		
		if(unidadTiempo == UnidadTiempo.Milisegundos) return transcurrido;
		if(unidadTiempo == UnidadTiempo.Segundos) return TimeUnit.MILLISECONDS.toSeconds(transcurrido);
		if(unidadTiempo == UnidadTiempo.Minutos) return TimeUnit.MILLISECONDS.toMinutes(transcurrido);
		if(unidadTiempo == UnidadTiempo.Horas) return TimeUnit.MILLISECONDS.toHours(transcurrido);
		
		return TimeUnit.MILLISECONDS.toDays(transcurrido);
	}
	
	/**
	 * Returns one field of a days/hours/minutes/seconds breakdown rather than a total: for
	 * 90,061,000 ms, each of the four gives 1. Milisegundos falls through to the seconds field.
	 */
	public static long obtenerUnidadTiempoTranscurrida(long fechaInicio, UnidadTiempo unidadTiempo)
	{
		long ahora = System.currentTimeMillis();
		
		long transcurrido = ahora-fechaInicio;
		
		int días = (int)TimeUnit.MILLISECONDS.toDays(transcurrido);
		if(unidadTiempo == UnidadTiempo.Días) return días;
		
		long horas = TimeUnit.MILLISECONDS.toHours(transcurrido)-TimeUnit.DAYS.toHours(días);
		if(unidadTiempo == UnidadTiempo.Horas) return horas;
		
		long minutos = TimeUnit.MILLISECONDS.toMinutes(transcurrido)-TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(transcurrido));
		if(unidadTiempo == UnidadTiempo.Minutos) return minutos;
		
		long segundos = TimeUnit.MILLISECONDS.toSeconds(transcurrido)-TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(transcurrido));
		
		return segundos;
	}
	
	/**
	 * Goes negative once the period has passed.
	 */
	public static long obtenerTiempoRestante(long fechaInicio, long período)
	{
		long ahora = System.currentTimeMillis();
		
		long transcurrido = ahora-fechaInicio;
		
		return período-transcurrido;
	}
	
	/**
	 * The long is formatted as epoch milliseconds in the default time zone.
	 */
	public static String obtenerFechaDeLong(long fecha, String formato)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		
		return sdf.format(fecha);
	}
	
	/**
	 * Only the local copy changes; the caller gets the negated value.
	 */
	public static double cambiarSímbolo(double valor)
	{
		return valor *= -1;
	}
	
	/**
	 * An end of 0 means the string's length, so "abcdef", 2, 0 gives "cdef".
	 */
	public static String obtenerSubString(String string, int primerCarácter, int últimoCarácter)
	{
		if(últimoCarácter == 0)
		{
			últimoCarácter = string.length();
		}
		
		return string.substring(primerCarácter, últimoCarácter);
	}
	
	public static Object[] listaAArray(List<Object> lista)
	{
		return lista.toArray(new Object[lista.size()]);
	}
	
	/**
	 * Covers 1 to 10 only and returns null otherwise.
	 */
	public static String obtenerNúmeroRomano(int número)
	{
		switch (número)
		{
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
		}
		
		return null;
	}
	
	public enum OrdenClasificación
	{
		ASCENDENTE,
		DESCENDENTE;
	}
	
	public static <K, V> LinkedHashMap<K, V> ordernarMapPorLlaveAscendente(Map<K, V> map)
	{
		return ordernarMapaPorLLave(map, OrdenClasificación.ASCENDENTE);
	}
	
	public static <K, V> LinkedHashMap<K, V> ordenarMapPorValorAscendente(Map<K, V> map)
	{
		return ordernarMapaPorValor(map, OrdenClasificación.ASCENDENTE);
	}
	
	public static <K, V> LinkedHashMap<K, V> ordernarMapaPorLLave(Map<K, V> map, final OrdenClasificación ordenClasificación)
	{
		Comparator<Map.Entry<K, V>> comparador = new Comparator<Map.Entry<K,V>>()
		{
			@Override
			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2)
			{
				return comparaciónDeComparable(o1.getKey(), o2.getKey(), ordenClasificación);
			}
		};
		
		return ordenarMap(map, comparador);
	}
	
	public static <K, V> LinkedHashMap<K, V> ordernarMapaPorValor(Map<K, V> map, final OrdenClasificación ordenClasificación)
	{
		Comparator<Map.Entry<K, V>> comparador = new Comparator<Map.Entry<K, V>>()
		{
			@Override
			public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2)
			{
				return comparaciónDeComparable(o1.getValue(), o2.getValue(), ordenClasificación);
			}
		};
		
		return ordenarMap(map, comparador);
	}
	
	/**
	 * Casts o1 to Comparable, so a type that does not implement it throws ClassCastException;
	 * DESCENDENTE negates the result.
	 */
	@SuppressWarnings("unchecked")
	private static <T> int comparaciónDeComparable(T o1, T o2, OrdenClasificación ordenClasificación)
	{
		int comparable = ((Comparable<T>)o1).compareTo(o2);
		
		switch (ordenClasificación)
		{
			case ASCENDENTE: return comparable;
			case DESCENDENTE: return -1*comparable;
		}
		
		return 0;
	}
	
	/**
	 * Collections.sort is stable, so equal entries keep the map's iteration order, and the
	 * LinkedHashMap keeps the sorted order. The capacity argument only sizes the new map.
	 */
	public static <K, V> LinkedHashMap<K, V> ordenarMap(Map<K, V> map, Comparator<Map.Entry<K, V>> comparador)
	{
		List<Map.Entry<K, V>> entradasMapa = new LinkedList<Map.Entry<K, V>>(map.entrySet());
		
		Collections.sort(entradasMapa, comparador);
		
		LinkedHashMap<K, V> resultado = new LinkedHashMap<K, V>(map.size()+map.size()/20);
		
		for(Map.Entry<K, V> entrada : entradasMapa)
		{
			resultado.put(entrada.getKey(), entrada.getValue());
		}
		
		return resultado;
	}
	
	public enum UnidadTiempo
	{
		Milisegundos,
		Segundos,
		Minutos,
		Horas,
		Días;
	}
}
