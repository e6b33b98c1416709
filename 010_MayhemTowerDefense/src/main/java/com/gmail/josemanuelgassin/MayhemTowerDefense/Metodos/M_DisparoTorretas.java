package com.gmail.josemanuelgassin.MayhemTowerDefense.Metodos;

import com.gmail.josemanuelgassin.MayhemTowerDefense.A;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.HabilidadTorreta;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Enumeradores.TipoProyectil;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Objetos.Torreta;
import com.gmail.josemanuelgassin.MayhemTowerDefense.Utiles.U_Enfriamientos;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_8_R1.MathHelper;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class M_DisparoTorretas {
	
	/**
	 * Planifica y dispara las torretas
	 */
	public static void planificadorDeDisparoDeTorretas(){
		// The flag keeps only one self-rescheduling chain alive, so repeated calls while it is
		// running start nothing new.
		if(!A.planificadorDeTorretasActivo){
			A.planificadorDeTorretasActivo = true;
			dispararTorretas();
		}
	}
	
	/**
	 * Se vuelve a planificar a sí mismo mientras haya mapas.
	 */
	public static void dispararTorretas(){
		
		// Si no hay mapas, paramos el planificador.
		if(A.mapas.isEmpty()){
			if(A.planificadorDeTorretasActivo){
				// Clearing the flag lets a later call to planificadorDeDisparoDeTorretas start the
				// chain again once maps exist.
				A.planificadorDeTorretasActivo = false;
			}
			return;
		}
		
		/**
		 * Planificamos el método.
		 */
		new BukkitRunnable(){
			// Runs 20 ticks after scheduling, about one second at the normal 20 ticks per second,
			// then schedules itself again at the end.
			public void run(){
				
				try {
				// Recogemos todas las torretas y las disparamos
				for(List<Torreta> listaTorretas: A.torretas.values()){
					for(Torreta torreta: listaTorretas){
						
						// Si está en enfriamiento, no disparamos.
						if(U_Enfriamientos.estaEnEnfriamiento(torreta.toString())){
							// A turret on cooldown is skipped for this whole pass: no targeting,
							// sound or effect.
							continue;
						}
						
						
						// Sacamos información sobre la torreta
						String rutaConfig = torreta.getRutaConfig();
						
						// -----------------------------
						// Recogemos el proyectil
						// -----------------------------
						String nTipoProyectil = A.FC.getString(rutaConfig+"Projectile.Type");
						TipoProyectil tipoProyectil = TipoProyectil.getByNombre(nTipoProyectil);
						EntityType etProyectil = TipoProyectil.getETProyectil(tipoProyectil);
						// AOE projectiles never burn, whatever In_Flames says.
						boolean incendiarProyectil = tipoProyectil != TipoProyectil.AOE ? A.FC.getBoolean(rutaConfig+"Projectile.In_Flames") : false;
						
						// ---------------------------------
						// Recogemos habilidades de la torre
						// ---------------------------------
						// $habilidad:valor
						// $multishot:3
						int cantidadObjetivos = tipoProyectil != TipoProyectil.AOE ? 1 : 0;
						if(A.FC.isSet(rutaConfig+"Abilities")){
							for(String datosHabilidad: A.FC.getStringList(rutaConfig+"Abilities")){
								String[] arrayHabilidad = datosHabilidad.split(":");
								String nHabilidadTorreta = arrayHabilidad[0];
								HabilidadTorreta habilidadTorreta = HabilidadTorreta.getByNombre(nHabilidadTorreta);
								switch(habilidadTorreta){
									case MULTISHOT:
										// No lo cogemos si el proyectil es aoe
										if(tipoProyectil != TipoProyectil.AOE){
											// A non-numeric value or one with no ":" part throws
											// here and ends this pass for every remaining turret.
											cantidadObjetivos = Integer.parseInt(arrayHabilidad[1]);
											if(cantidadObjetivos < 2){
												// Raised to at least 2 so multishot never falls into
												// the single-target branch.
												cantidadObjetivos = 2;
											}
										}
										break;
								}
							}
						}
						
						// ---------------------------------------------------
						// Recogemos a todo invasor dentro del rango de ataque
						// ---------------------------------------------------
						Location lBaseTorre = torreta.getBaseTorre();
						int radio = A.FC.getInt(rutaConfig+"Range");
						// Range is measured in three dimensions from the tower base, and only in
						// the base's world.
						List<Entity> objetivos = getInvasoresEnRango(lBaseTorre, radio, cantidadObjetivos);
						
						// Si no hay objetivos, no disparamos
						if(objetivos.isEmpty()){
							continue;
						}
						
						// -----------------------------------
						// Disparamos
						// -----------------------------------
						String nTorreta = torreta.getNombreTorreta();
						int nivelTorreta = torreta.getNivelTorreta();
						if(tipoProyectil != TipoProyectil.AOE){
							double angulo = A.FC.getInt(rutaConfig+"Projectile.Angle");
							// The angle is stored as an integer in hundredths. For example, 150
							// becomes 1.5. A value of 0 or less gives a direct shot.
							double anguloFinal = angulo/100;
							for(Entity en: objetivos){
								dispararProyectilDeLocALoc(lBaseTorre, en.getLocation(), etProyectil, anguloFinal, incendiarProyectil, nTorreta, nivelTorreta);
							}
						} else {
	    					// Generamos una bola de nieve sobre cada objetivo.
	    					for(Entity en: objetivos){
	    						Location lObjetivo = en.getLocation();
	    						Entity bolaNieve = lObjetivo.getWorld().spawnEntity(lObjetivo, EntityType.SNOWBALL);
	    						bolaNieve.setVelocity(new Vector(1, 1, 1));
	    						// The value stored for every projectile is "turretName:level", the
	    						// same form used in dispararProyectilDeLocALoc.
	    						A.proyectiles.put(bolaNieve.getUniqueId(), nTorreta+":"+nivelTorreta);
							}
						}
						
						// -----------------------------------
						// Efectos en las torretas
						// -----------------------------------
						Location lEfectos = lBaseTorre.clone().add(0.5, 2.0, 0.5);
						// Sonidos
						// $nSonido:pitchSonido
						// Por si no quiere sonido
						if(A.FC.isSet(rutaConfig+"Sounds.Shoot_Sound") && !A.FC.getString(rutaConfig+"Sounds.Shoot_Sound").equalsIgnoreCase("NONE")){
							String[] sonido = A.FC.getString(rutaConfig+"Sounds.Shoot_Sound").split(":");
							String nSonido = sonido[0];
							// The format is "SOUND:pitch". A missing pitch throws an index error.
							float pitchSonido = Float.parseFloat(sonido[1]);
							lEfectos.getWorld().playSound(lEfectos, Sound.valueOf(nSonido), 10f, pitchSonido);
						}
						// Efectos
						// $nEfecto:data
						// Por si no quiere efecto
						if(A.FC.isSet(rutaConfig+"Effects.Shoot_Effect") && !A.FC.getString(rutaConfig+"Effects.Shoot_Effect").equalsIgnoreCase("NONE")){
							String[] efecto = A.FC.getString(rutaConfig+"Effects.Shoot_Effect").split(":");
							String nEfecto = efecto[0];
							int dataEfecto = Integer.parseInt(efecto[1]);
							lEfectos.getWorld().playEffect(lEfectos, Effect.valueOf(nEfecto), dataEfecto);
						}
						
						// -----------------------------------
						// ROF
						// -----------------------------------
						int delay = A.FC.getInt(rutaConfig+"ROF");
						// Tenemos su delay para abrir el siguiente proyectil. Bloqueamos esta torreta por ese tiempo.
						U_Enfriamientos.iniciarEnfriamiento(torreta.toString(), delay, false);
						
					}
				}
				
				} finally {
				// Esperamos un segundo y volvemos a llamar al método
				dispararTorretas();
				}
				
			}
	    }.runTaskLater(A.plugin, 20L);
	}
	
	/**
	 * Busca los invasores dentro del rango de la torreta.
	 * @param lBaseTorre
	 * @param radio
	 * @param cantidadObjetivos
	 * @return
	 */
	private static List<Entity> getInvasoresEnRango(Location lBaseTorre, int radio, int cantidadObjetivos){
		// Sacamos todos los invasores que estén en ese radio.
		List<Entity> objetivosValidos = new ArrayList<Entity>();
		List<Entity> objetivosFinales = new ArrayList<Entity>();
		for(Entity en: lBaseTorre.getWorld().getEntities()){
			if(A.invasores.containsKey(en.getUniqueId()) && en.getLocation().distance(lBaseTorre) <= radio){
				objetivosValidos.add(en);
			}
		}
		
		if(cantidadObjetivos == 1){
			
			// Keeps the entity with the most ticks lived, which is the invader that has been alive
			// longest.
			for(Entity en: objetivosValidos){
				
				Entity enBorrar = null;
				
				if(objetivosFinales.isEmpty()){
					objetivosFinales.add(en);
					continue;
				}
				
				for(Entity en2: objetivosFinales){
					// Lo cogemos si sus ticks vividos son superiores
					if(en.getTicksLived() > en2.getTicksLived()){
						enBorrar = en2;
					}
				}
				
				if(enBorrar != null){
					objetivosFinales.remove(enBorrar);
					objetivosFinales.add(en);
				}
				
			}
			
			return objetivosFinales;
			
		} else if(cantidadObjetivos > 1){
			// Trims from the front, so the last entries in world entity order are the ones kept.
			while(objetivosValidos.size() > cantidadObjetivos){
				objetivosValidos.remove(0);
			}
			objetivosFinales = objetivosValidos;
		} else {
			// La torre está disparando a todo lo que toca.
			if(cantidadObjetivos == 0){
				objetivosFinales = objetivosValidos;
			}
		}
		
		return objetivosFinales;
	}
	
	/**
	 * Dispara una entidad proyectil a una determinada posición.
	 * @param lBaseTorre
	 * @param lObjetivo
	 * @param etProyectil
	 */
	public static void dispararProyectilDeLocALoc(Location lBaseTorre, Location lObjetivo, EntityType etProyectil, double ángulo, boolean proyectilIncendiario, String nTorreta, int nivelTorreta) {
		
		Vector vectorFinal = null;
		Location origenProyectil;
		
		// A positive angle gives an arc launched 2 blocks above the base. Otherwise the shot is a
		// straight line from 3 blocks above it.
		if(ángulo > 0){
			
			origenProyectil = lBaseTorre.clone().add(0.5, 2.0, 0.5);
			Vector vOrigen = new Vector(origenProyectil.getX(), origenProyectil.getY(), origenProyectil.getZ());
			Vector vObjetivo =new Vector(lObjetivo.getX(), lObjetivo.getY(), lObjetivo.getZ());
			vectorFinal = calcularVectorÁnguloGravedad(vOrigen, vObjetivo, ángulo, etProyectil);
			
			// Ahora le damos la fuerza del lanzamiento.
			double longitud = vectorFinal.length();
			// Rescaling keeps the direction and multiplies the length by 1.6. For example, a
			// length of 2 becomes 3.2.
			float incrementoVelocidad = (float) (longitud*1.6);
			
			// Calculamos la magnitud del vector.
			double x = vectorFinal.getX();
			double y = vectorFinal.getY();
			double z = vectorFinal.getZ();
			float magnitud = MathHelper.sqrt(x * x + y * y + z * z);
			
			// Normalizamos
			x /= magnitud;
			y /= magnitud;
			z /= magnitud;
			
			// Multiplicamos por la velocidad normalizada.
			x *= incrementoVelocidad;
			y *= incrementoVelocidad;
			z *= incrementoVelocidad;
			
			// Seteamos la velocidad.
			vectorFinal.setX(x);
			vectorFinal.setY(y);
			vectorFinal.setZ(z);
			
		} else {
			
			// Disparo directo: el vector va del origen al objetivo.
			origenProyectil = lBaseTorre.clone().add(0.5, 3.0, 0.5);
			vectorFinal = new Vector(lObjetivo.getX() - origenProyectil.getX(), lObjetivo.getY() - origenProyectil.getY(), lObjetivo.getZ() - origenProyectil.getZ());
			
		}
		
		
		/**
		 * El mecanismo, lo disparamos.
		 * Si no se puede generar directamente, lo lanza un murciélago temporal.
		 */
		Entity proyectil = null;
		try {
			proyectil = origenProyectil.getWorld().spawnEntity(origenProyectil, etProyectil);
		} catch(Exception ex){
			// This runs if spawning the projectile directly throws. A temporary bat launches it
			// and is removed at once.
			LivingEntity le = (LivingEntity) origenProyectil.getWorld().spawnEntity(origenProyectil, EntityType.BAT);
			Class clase = etProyectil.getEntityClass();
			proyectil = le.launchProjectile(clase);
			le.remove();
		}
		
		if(proyectil != null){
			// Le damos la velocidad directamente.
			proyectil.setVelocity(vectorFinal);
			// Lo introducimos en el mapa de los proyectiles
			A.proyectiles.put(proyectil.getUniqueId(), nTorreta+":"+nivelTorreta);
			// Si está incendiado, lo prendemos durante 10 segundos.
			if(proyectilIncendiario){
				// 200 ticks equals 10 seconds.
				proyectil.setFireTicks(200);
			}
			// Lo programamos para que lo borremos.
			limpiarProyectiles(proyectil);
		}
		
	}
	
	/**
	 * Planifica el borrado de un proyectil tras los segundos
	 * indicados en Projectile_Cleaner_Timing.
	 * 
	 * @param en
	 */
	public static void limpiarProyectiles(Entity en){
		new BukkitRunnable(){
			public void run(){
				UUID uuid = en.getUniqueId();
				// The map entry is removed before the entity, so a projectile that has already
				// gone still loses its record.
				if(A.proyectiles.containsKey(uuid)){
					A.proyectiles.remove(uuid);
				}
				if(en.isValid()){
					// Lo borramos
					en.remove();
				}
			}
		}.runTaskLater(A.plugin, A.FC.getInt("Projectile_Cleaner_Timing")*20);
	}
	
	/**
	 * Calcula el vector con gravedad y ángulo.
	 * @param vOrigen
	 * @param vObjetivo
	 * @param ángulo
	 * @param et
	 * @return
	 */
	public static Vector calcularVectorÁnguloGravedad(Vector vOrigen, Vector vObjetivo, double ángulo, EntityType et){
		
		// Recogemos la gravedad del proyectil.
		double gravedad = obtenerGravedadEntidad(et);
		
		// Diferencia de altura entre objetivo y origen
		int gananciaFinal = vObjetivo.getBlockY()-vOrigen.getBlockY();
		// Distancia horizontal, sin contar la diferencia de altura.
		double distanciaHorizontal = Math.sqrt(distanciaAlCuadrado(vOrigen, vObjetivo));
		
		// Altura máxima de la parábola; optaré por el punto más alto.
		double gananciaAltura = ángulo > gananciaFinal + ángulo ? ángulo : gananciaFinal + ángulo;
		
		// ===================
		// MATEMÁTICAS
		// ===================
	    double a = (-distanciaHorizontal * distanciaHorizontal / ( 4 * gananciaAltura ));
	    double b = distanciaHorizontal;
	    double c = -gananciaFinal;
	    // Pendiente de salida de la parábola
        double pendiente = -b / ( 2*a ) - Math.sqrt(b * b - 4 * a * c) / ( 2 * a );
        // v(y) = sqrt(gH)
        double velocidadVertical = Math.sqrt(gananciaAltura * gravedad);
        // vx = (vy/m)
        double velocidadHorizontal = velocidadVertical / pendiente;
        
        // Dirección horizontal normalizada hacia el objetivo.
        int dx = vObjetivo.getBlockX() - vOrigen.getBlockX();
        int dz = vObjetivo.getBlockZ() - vOrigen.getBlockZ();
        double mag = Math.sqrt(dx*dx + dz*dz);
        double dirx = dx / mag;
        double dirz = dz / mag;
        double vx = velocidadHorizontal * dirx;
        double vz = velocidadHorizontal * dirz;
        
        return new Vector(vx, velocidadVertical, vz);
        
	}
	
	/**
	 * Gravity per tick for each projectile type. Any type not listed returns 0.
	 */
	public static double obtenerGravedadEntidad(EntityType et){
		switch(et){
			case ARROW:
				return 0.05;
			case SNOWBALL:
				return 0.03;
			case ENDER_PEARL:
				return 0.03;
			case SPLASH_POTION:
				return 0.03;
			case EGG:
				return 0.03;
			default:
				return 0.0;
		}
	}
	
	/**
	 * Horizontal only: Y is ignored, and whole-block coordinates are used.
	 */
	public static double distanciaAlCuadrado(Vector vOrigen, Vector vObjetivo){
		double dx = vObjetivo.getBlockX() - vOrigen.getBlockX();
		double dz = vObjetivo.getBlockZ() - vOrigen.getBlockZ();
		return dx*dx + dz*dz;
	}
	
}
