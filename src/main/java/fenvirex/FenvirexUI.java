package fenvirex;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * MIDlet that owns every screen and routes every command through commandAction. Screens and
 * commands are created lazily by their getters, and commandAction compares them by reference, so
 * the getters must keep returning the same instances.
 */
public class FenvirexUI  extends MIDlet implements CommandListener
{

	/**
	 * Set by pauseApp so startApp can tell a resume from the first launch.
	 */
	private boolean paused = false;
    /**
     * Denne metoden brukes for å sjekke om enheten støtter lokaliserings-APIet.
     * @return True hvis klassen finnes, false hvis det kastes en exception.
     */
    public boolean isLocationCapable() {
        // Probes for a class of the optional location API. Any exception, including
        // ClassNotFoundException, counts as not capable.
        try {
            Class.forName("javax.microedition.location.Coordinates");
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

	//En enkel "Velg"-rute
	private Command selectCommand;

	//En ok-kommando
	private Command okCommand;

	//Tilbake-kommando
	private Command backCommand;

	private Command deleteFavCommand;

    private FavoritesScreen favouriteCanvas;

	private Command addToFavCommand;

	private Command updateCommand;

	private DepartureLoader gpsParser;

	private String disId;

	/**
	 * Skjemaet som inneholder annen informasjon om programmet.
	 */
	private AboutScreen aboutCanvas;

	//Menyelement som brukes til å avslutte programmet
	private Command exitCommand;

	private Form errorForm;

	private StringItem errorString;

	private String errorMessage;

	//Form for feilmelding om GPS
	private Form gpsErrorForm;

	//StringItem, inneholder feilmeldingene for GPS
	private StringItem gpsErrorText;

	private Command collapseCommand;

	private Form deviDetailForm;

	private DepartureListScreen resultCanvas;

	private MainMenuScreen mainCanvas;

	private SearchResultScreen stopCanvas;

	private DeviationListScreen deviationCanvas;

	/**
	 * Skjema for søk etter holdeplass
	 */
	private Form searchForm;

    /**
     * Et Textfield hvor man skriver inn søketekst
     */
    private TextField searchField;

	private Command mergeCommand;

	private String resultTitle;

    /**
     * En canvas som viser en wait-melding mens data hentes:
     * 1. Henter gpsPosisjon
     * 2. Søker for holdeplasser når man velger navn
     * 3. Henter avganger for en holdeplass
     * 4. Henter avviksmeldinger
     */
    private SplashScreen waitCanvas;

    /**
     * The task fields are read again when the matching success command arrives, so they must still
     * hold the task that finished.
     */
    private SearchTask stopSearch;
    //The task to fetch deviations from the server
    private DeviationLoader deviationRequest;

    private FenvirexRequest resultRequest;

    /**
     * This method is called when the MIDlet is started
     */
    public void startMIDlet() {
        switchDisplayable (null, getMainCanvas());
    }

    public void resumeMIDlet()
    {
    	//Do nothing
    }

    /**
     * With an alert, the Display shows the alert first and moves to nextDisplayable when it is
     * dismissed.
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Built once. The listener is this MIDlet, so its commands arrive in commandAction.
     */
    public MainMenuScreen getMainCanvas() {
        if (mainCanvas == null) {
            {
            	mainCanvas = new MainMenuScreen();
                mainCanvas.setTitle("Fenvirex Mobil");//Fenvirex

                mainCanvas.addCommand(getSelect());
                mainCanvas.setCommandListener(this);

                mainCanvas.setUi(this);
            }
        }
        return mainCanvas;
    }


    /**
	 * Denne metoden leder til at ulike handlinger blir utført ettersom hvor man er i programmet. De ulike skjermene finnes som egne instanser.
	 */
	public void commandAction(Command command, Displayable displayable) {
		//Hvis man trykker seg tilbake i "Om"-skjermen vil den gå tilbake til main menu
		if (displayable == aboutCanvas) {
			if (command == backCommand) {
				switchDisplayable(null, getMainCanvas());
			}
		} else if (displayable == deviDetailForm) {
			if (command == backCommand) {
				switchDisplayable(null, getDeviationCanvas());
			}
		} else if (displayable == deviationCanvas) {
			if (command == backCommand) {
				switchDisplayable(null, getMainCanvas());
			} else if (command == selectCommand) {
				// The index points into the same array the list was filled from on
				// DeviationLoader.successCommand, so both must come from one deviationRequest.
				int i = getDeviationCanvas().getSelectedIndex();
				//Fyll detaljskjemaet på nytt
				getDeviDetailForm().deleteAll();
				Trip[] deviations = deviationRequest.getDeviations();
				getDeviDetailForm().append(new StringItem(deviations[i].getTitle() + "\n", "Publisert kl. " + deviations[i].getPublished() + "\n"));
				getDeviDetailForm().append(new StringItem("Beskrivelse: ", deviations[i].getDescription() + "\n"));
				// Optional fields are appended only when non-null, so the form can have between
				// two and six items.
				if (deviations[i].getAffectedStops() != null) {
					getDeviDetailForm().append(new StringItem("Påvirkede stopp: ", deviations[i].getAffectedStops()));
				}
				if (deviations[i].getAffectedLines() != null) {
					getDeviDetailForm().append(new StringItem("Påvirkede linjer: ", deviations[i].getAffectedLines()));
				}
				if (deviations[i].getValidFrom() != null) {
					getDeviDetailForm().append(new StringItem("Gyldig fra: ", deviations[i].getValidFrom()));
				}
				if (deviations[i].getValidTo() != null) {
					getDeviDetailForm().append(new StringItem("Gyldig til: ", deviations[i].getValidTo()));
				}
				getDeviDetailForm().setTitle(deviations[i].getTitle());
				switchDisplayable(null, getDeviDetailForm());
			}
			//The user wishes to quit the program
		} else if (displayable == errorForm) {
			if (command == exitCommand) {
				exitMIDlet();
			}
			/* Vistes favoritter brukes disse */
		} else if (displayable == favouriteCanvas) {
			if (command == backCommand) {
				switchDisplayable(null, getMainCanvas());
			} else if (command == selectCommand) {
				//Lag lasteskjermen og start tråden derifra
				int i;
				// Only rows below getFavoriteCount start a request. Other selections do nothing.
				if ((i = favouriteCanvas.getSelectedIndex()) < favouriteCanvas.getFavoriteCount()) {
                    // The return screen is set before the switch, so Back on the wait canvas comes
                    // back here.
                    getWaitCanvas().setReturnDisplayable(displayable);
                    switchDisplayable(null, getWaitCanvas());
                    // Kept so updateCommand can repeat the same request.
                    disId = favouriteCanvas.getDetail(i);
					resultRequest = new FenvirexRequest("DISID=" + disId, this);
                    getWaitCanvas().setTask(resultRequest);
					// Read when the success command arrives and used as the result title.
					resultTitle = favouriteCanvas.getItemTitle(i);
					Thread t = new Thread(resultRequest);
					t.start();
				}
			} else if (command == deleteFavCommand) {
				//Slett valgt favoritt
				favouriteCanvas.deleteItem(favouriteCanvas.getSelectedIndex());
			}
			/* Fra feilmeldingen om GPS går man tilbake til hovedmenyen */
		} else if (displayable == gpsErrorForm) {
			if (command == backCommand) {
				switchDisplayable(null, getMainCanvas());
			}
		} else if (displayable == mainCanvas) {
			if (command == selectCommand) {
				//Select the appropriate action
				switch (mainCanvas.getSelectedIndex()) {
					case 0:
						switchDisplayable(null, getSearchform());
						break;
					case 1:
						switchDisplayable(null, getFavouriteStopCanvas());
						break;
					case 2:
						// The error form is shown first. When the location API exists it is
						// replaced at once by the wait canvas, otherwise it stays.
						switchDisplayable(null, getGpsErrorForm());
						if (isLocationCapable()) {
						    //Start posisjonsbestemmelsen i en egen tråd
                            getWaitCanvas().setReturnDisplayable(mainCanvas);
                            switchDisplayable(null, getWaitCanvas());
                            getWaitCanvas().setTitle("Finner lokasjon...");
                            LocationTask locationRequest = new LocationTask();
                            getWaitCanvas().setTask(locationRequest);
                            locationRequest.setUi(this);
                            Thread t = new Thread(locationRequest);
                            t.start();
						}
						break;
					case 3:
						//Velg avviksmeldinger-menyen

						getWaitCanvas().setReturnDisplayable(mainCanvas);
                        switchDisplayable (null, getWaitCanvas());
                        getWaitCanvas().setTitle("Henter avviksdata...");
                        // A new loader for every fetch. The field is replaced so the success
                        // branch and the detail view read this request's data.
                        deviationRequest = new DeviationLoader(this);
                        getWaitCanvas().setTask(deviationRequest);
                        Thread t = new Thread(deviationRequest);
                        t.start();
						break;
					case 4:
						//Velg Om -menyen
						switchDisplayable(null, getAboutCanvas());
						break;
					case 5:
						exitMIDlet();
						break;
				}
			}
			/* Vistes resultatet av en rute brukes disse */
		} else if (displayable == resultCanvas) {
			if (command == addToFavCommand) {
                try {
                    // The shown stop is the one of the last request: resultTitle and disId.
                    if(disId != null) {
                        // Opening with true creates the store on first use. It is closed again
                        // after every save.
                        RecordStore rStore = RecordStore.openRecordStore(
                                "FenvirexFav", true);
                        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(bytesOut);
                        // Each record holds two writeUTF strings: name, then id.
                        out.writeUTF(resultTitle);
                        out.writeUTF(disId);
                        out.close();
                        byte[] record = bytesOut.toByteArray();
                        //Maks ti favoritter
                        if(rStore.getNumRecords() < 10) {
                            rStore.addRecord(record, 0, record.length);
                        }
                        rStore.closeRecordStore();
                    }
                } catch (IOException ex) {
                    setErrorMessage("En I/O-feil har oppstått, og programmet vil avslutte");
                    switchDisplayable(null, getErrorForm());
                    ex.printStackTrace();
                } catch (RecordStoreException ex) {
                    setErrorMessage("En feil har oppstått i lagring av favoritt, og programmet vil avslutte");
                    switchDisplayable(null, getErrorForm());
                    ex.printStackTrace();
                }
			} else if (command == backCommand) {
				switchDisplayable(null, getWaitCanvas().getReturnDisplayable());
			} else if (command == exitCommand) {
				exitMIDlet();
			} else if (command == mergeCommand) {
				resultCanvas.toggleCollapsed();
			} else if (command == updateCommand) {
				// Reuses the disId and resultTitle of the last request. The wait canvas keeps its
				// previous return screen.
				switchDisplayable(null, getWaitCanvas());
				resultRequest = new FenvirexRequest("DISID=" + disId, this);
				getWaitCanvas().setTask(resultRequest);
				Thread t = new Thread(resultRequest);
				t.start();
			} else if (command == collapseCommand) {
				resultCanvas.toggleSelectedPlatform();
			}

			/* Søkeskjemaet */
		} else if (displayable == searchForm) {
			/* Tilbake */
			if (command == backCommand) {
				switchDisplayable(null, getMainCanvas());
			} else if (command == okCommand) {
                getWaitCanvas().setReturnDisplayable(displayable);
                switchDisplayable(null, getWaitCanvas());
                // The form was built with the search field as its only item, so index 0 is that
                // field.
                TextField tf = (TextField) searchForm.get(0);
                String query = "name=" + tf.getString();
                if(query.length() > 0) {
                  stopSearch = new SearchTask(query, this);
                  getWaitCanvas().setTask(stopSearch);
                  Thread t = new Thread(stopSearch);
                  t.start();
                }
			}
		} else if (displayable == stopCanvas) {
            /* Legg valgt holdeplass til i favorittene */
            if (command == addToFavCommand) {
                try {
                    if(stopCanvas.getStops().length > 0) {
                        RecordStore rStore = RecordStore.openRecordStore(
                                "FenvirexFav", true);
                        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(bytesOut);
                        int index = stopCanvas.getSelectedIndex();
                        Departure2[] stops = stopCanvas.getStops();
                        out.writeUTF(stops[index].getName());
                        out.writeUTF(stops[index].getId());
                        out.close();
                        byte[] record = bytesOut.toByteArray();
                        //Maks ti favoritter
                        if(rStore.getNumRecords() < 10) {
                            rStore.addRecord(record, 0, record.length);
                        }
                        rStore.closeRecordStore();
                    }
                } catch (IOException ex) {
                    setErrorMessage("En I/O-feil har oppstått, og programmet vil avslutte");
                    switchDisplayable(null, getErrorForm());
                    ex.printStackTrace();
                } catch (RecordStoreException ex) {
                    setErrorMessage("En feil har oppstått i lagring av favoritt, og programmet vil avslutte");
                    switchDisplayable(null, getErrorForm());
                    ex.printStackTrace();
                }
            }  else if (command == backCommand) {
                // When isPlaceholder is true, Back leads to the main menu instead of the search
                // form.
                if(stopCanvas.isPlaceholder()) {
                    switchDisplayable(null, getMainCanvas());
                } else {
                    switchDisplayable(null, getSearchform());
                }
            } else if (command == selectCommand) {
                if(stopCanvas.getStops().length > 0) {
                    getWaitCanvas().setReturnDisplayable(displayable);
                    switchDisplayable(null, getWaitCanvas());
                    int index = stopCanvas.getSelectedIndex();
                    Departure2[] stops = stopCanvas.getStops();
                    resultTitle = stops[index].getName();
                    disId = stops[index].getId();
                    resultRequest = new FenvirexRequest("DISID=" + disId, this);
                    getWaitCanvas().setTask(resultRequest);
                    Thread t = new Thread(resultRequest);
                    t.start();
                }
            }

		} else if (displayable == waitCanvas) {
            /* Hvis brukeren vil gå tilbake, avbrytes hentingen av data
             */
            if(command == backCommand) {
                // The task is told to stop before leaving. FenvirexRequest then returns without
                // calling back into the UI.
                waitCanvas.getTask().cancel();
                switchDisplayable(null, waitCanvas.getReturnDisplayable());
            }
            /* Når en oppgave er ferdig, vises resultatet
             */
            else if(command.equals(SearchTask.searchSuccess)) {
				getStopCanvas().setStops(stopSearch.getResults());
				switchDisplayable(null, getStopCanvas());
			}
			else if(command.equals(DepartureLoader.gpsSuccessCommand)) {
                getStopCanvas().setStops(getGPSResultParser().getStops());
				switchDisplayable(null, getStopCanvas());
			}
            else if(command.equals(FenvirexRequest.successCommand)) {
				// Departures are set before the platform groups. Both come from the same
				// resultRequest.
				getResultCanvas().setUi(this);
				getResultCanvas().setDepartures(resultRequest.getDepartures());
				getResultCanvas().setPlatforms(resultRequest.groupByPlatform());

				getResultCanvas().setTitle(resultTitle);
                switchDisplayable(null, getResultCanvas());
            }
            else if(command.equals(DeviationLoader.successCommand)) {
				getDeviationCanvas().setUi(this);
				getDeviationCanvas().setDeviations(deviationRequest.getDeviations());
				getDeviationCanvas().setTitle("Avviksmeldinger");
	            switchDisplayable(null, getDeviationCanvas());
			} 
		}

	}

	/**
	 * Denne metoden finner kommandoen for å velge valg i en liste, (dennes verdi er "4")
	 * @return selectCommand
	 */
	public Command getSelect()
	{
		if (selectCommand == null)
		{
			//Denne verdien er "4" for at den skal legge inn til vanlige menyvalg
			selectCommand = new Command ("Velg", Command.SCREEN, 0);
		}
		return selectCommand;
	}

	/**
	 * Metode for å tilkalle søkeskjemaet
	 * @return searchForm
	 */
	public Form getSearchform()
		{
		if (searchForm == null)
		{
			searchForm = new Form("Fenvirex Mobil", new Item[]{getTextField()});
			searchForm.addCommand(getBack());
			searchForm.addCommand(getOk());
			searchForm.setCommandListener(this);


		}
		return searchForm;
	}

	/**
	 * Textfeltet hvor brukeren skriver inn søketeksten
	 * @return searchField
	 */
	public TextField getTextField()
		{
		if (searchField == null)
		{searchField = new TextField("Skriv inn søketekst", null, 32, TextField.ANY);}
		return searchField;
	}

	/**
	* Tar seg av parsing av GPS-resultatet.
	* @return gpsParser
	*/
	public DepartureLoader getGPSResultParser()
	{
		// One loader instance is shared, and the GPS success branch reads its departures.
		if (gpsParser == null)
		{gpsParser = new DepartureLoader(this);}
		return gpsParser;
	}

	/**
	 * Komandoen for "ok"
	 * @return okCommand
	 */
	public Command getOk()
		{
		if (okCommand == null)
		{okCommand = new Command("Ok", Command.SCREEN, 0);}
		return okCommand;
	}

	/**
	 * Ventekanvas som vises mens data lastes
	 * @return waitCanvas
	 */
	public SplashScreen getWaitCanvas()
		{
		if (waitCanvas == null)
		{
			waitCanvas = new SplashScreen();
			waitCanvas.setTitle("Henter data...");
			waitCanvas.addCommand(getBack());
			waitCanvas.setCommandListener(this);
			waitCanvas.setUi(this);

		}
		return waitCanvas;
	}

	/**
	 * Viser søkeresultatet med holdeplasser
	 * @return stopCanvas
	 */
	public SearchResultScreen getStopCanvas()
	{
		if (stopCanvas == null)
		{
			{stopCanvas = new SearchResultScreen();
				stopCanvas.setTitle("Søkeresultat");
				stopCanvas.addCommand(getBack());
				stopCanvas.addCommand(getAddToFav());
				stopCanvas.addCommand(getSelect());
				stopCanvas.setCommandListener(this);

				stopCanvas.setUi(this);
			}
		}
		return stopCanvas;
	}


	/**
	 * Viser avgangene fra en holdeplass
	 * @return resultCanvas
	 */
	public DepartureListScreen getResultCanvas() {
		if (resultCanvas == null)
		{
			{
				resultCanvas = new DepartureListScreen();
				// Placeholder title, replaced with resultTitle before the screen is shown.
				resultCanvas.setTitle("resultCanvas");
				resultCanvas.addCommand(getUpdate());
				resultCanvas.addCommand(getExitCommand());
				resultCanvas.addCommand(getMerge());
				resultCanvas.addCommand(getBack());
				resultCanvas.addCommand(getAddToFav());
				resultCanvas.setCommandListener(this);
			}
		}
		return resultCanvas;
	}

	/**
	 * favouriteStopCanvas er ment for å vise favoritter, på samme måte som hovedmenyen med et eget grensesnitt.
	 * @return favouriteCanvas
	 */
	public FavoritesScreen getFavouriteStopCanvas()
	{
		if (favouriteCanvas == null)
		{
			{
				favouriteCanvas = new FavoritesScreen();
				favouriteCanvas.setTitle("Favorittstopp");
				favouriteCanvas.addCommand(getBack());
				favouriteCanvas.addCommand(getSlettFav());
				favouriteCanvas.addCommand(getSelect());
				favouriteCanvas.setCommandListener(this);

				favouriteCanvas.setUi(this);

			}
		}
		return favouriteCanvas;
	}

	/**
	 * Kommando for å legge til favoritter
	 * @return addToFavCommand
	 */
	public Command getAddToFav()
		{
		if (addToFavCommand == null)
		{addToFavCommand = new Command("Legg til favoritter", Command.SCREEN, 1);}
		return addToFavCommand;
	}

	/**
	 * (deleteFavCommand) innebærer å fjerne en favoritt fra listen.
	 * @return deleteFavCommand
	 */
	public Command getSlettFav()
		{
		if (deleteFavCommand == null)
		{deleteFavCommand = new Command("Slett", Command.SCREEN, 1);}
		return deleteFavCommand;
	}

	/**
	 * Kommando for å hente avgangene på nytt
	 * @return updateCommand
	 */
	public Command getUpdate()
		{
		if (updateCommand == null)
		{updateCommand = new Command("Oppdater", Command.SCREEN, 0);}
		return updateCommand;
	}


	/**
	 * Metode eksisterer for å vise informasjon om programmet til brukeren.
	 * @return aboutCanvas
	 */
	public AboutScreen getAboutCanvas()
		{
		if (aboutCanvas == null)
		{
			{
				aboutCanvas = new AboutScreen();
				aboutCanvas.setTitle("Om");
				aboutCanvas.addCommand(getBack());
				aboutCanvas.setCommandListener(this);

				aboutCanvas.setUi(this);
			}
		}
		return aboutCanvas;
	}


	/**
	 * ExitCommand finnes siden man kan bruke den fra mange forskjellige steder. Denne metoden er der for å kalle den på tvers av ulike UI
	 * @return exitCommand
	 */
	public Command getExitCommand()
		{
		if (exitCommand == null)
		{exitCommand = new Command("Avslutt", Command.EXIT, 0);}
		return exitCommand;
	}



	/**
	 * Å vise hovedmelding om hvorfor programmet har avsluttet
	 * @return errorForm
	 */
	public Form getErrorForm()
		{
		if (errorForm == null)
		{
			errorForm = new Form("Feil", new Item[]{getErrorString()});
			errorForm.addCommand(getExitCommand());
			errorForm.setCommandListener(this);
		}
		return errorForm;
	}

	//Denne skal vise feilmeldingen til brukeren.
	public StringItem getErrorString()
		{
		if (errorString == null)
		{
			// The text is taken from errorMessage when the item is first built, so setErrorMessage
			// must run before the first getErrorForm call.
			errorString = new StringItem("", getErrorMessage());
		}
		return errorString;
	}


	//Kommando for å vise/skjule valgt plattform
	public Command getCollapse()
		{
		if (collapseCommand == null)
		{collapseCommand = new Command("Vis/skjul plattform", Command.SCREEN, 1);}
		return collapseCommand;
	}

	//Kommando for å slå plattformvisningen av/på i resultatet
	public Command getMerge()
		{
		if (mergeCommand == null)
		{mergeCommand = new Command("Plattform av/på", Command.SCREEN, 1);}
		return mergeCommand;
	}

	//Denne setter opp hvordan GPS-formen skal oppføre seg
	public Form getGpsErrorForm()
		{
		if (gpsErrorForm == null)
		{
			gpsErrorForm= new Form("Lokaliseringsfeil",new Item[] {getGpsErrorText() });
			gpsErrorForm.addCommand(getBack());
			gpsErrorForm.setCommandListener(this);
		}
		return gpsErrorForm;
	}


	//Denne metoden setter opp en stringItem med feilmeldingen som vises hvis GPS feiler
	public StringItem getGpsErrorText()
		{
		if (gpsErrorText == null)
		{
			gpsErrorText= new StringItem("", "Klarte ikke å finne posisjon. Dette skyldes enten at telefonen ikke er utstyrt med GPS, sikten er for dårlig, eller at programmet ikke har nødvendig tilgang. ");
		}
		return gpsErrorText;
	}


	//En enkel tilbake-kommando
	public Command getBack()
		{
		if (backCommand == null)
		{backCommand = new Command("Tilbake", Command.BACK, 3);}
		return backCommand;
	}

	//Denne metoden brukes kun for å vise mer informasjon om en avviksmelding
	public Form getDeviDetailForm()
		{
		if (deviDetailForm == null)
		{
			deviDetailForm = new Form("form");
			deviDetailForm.addCommand(getBack());
			deviDetailForm.setCommandListener(this);
		}
		return deviDetailForm;
	}

	//Denne tar seg av avviksmeldinger
	public DeviationListScreen getDeviationCanvas()
		{
		if (deviationCanvas == null)
		{
			{
				deviationCanvas = new DeviationListScreen();
				// Placeholder title, replaced with "Avviksmeldinger" before the screen is shown.
				deviationCanvas.setTitle("deviationCanvas");
				deviationCanvas.addCommand(getBack());
				deviationCanvas.addCommand(getSelect());
				deviationCanvas.setCommandListener(this);
			}
		}
		return deviationCanvas;
	}

	public Display getDisplay()
	{return Display.getDisplay(this);}



	public void exitMIDlet()
		{
		// Passing null to setCurrent asks the device to move the application to the background.
		switchDisplayable(null, null);
		// notifyDestroyed does not call destroyApp, so cleanup is called explicitly first.
		destroyApp(true);
		notifyDestroyed();
	}

	public void startApp() {
            // startApp runs at launch and after every pause. On resume the current screen is left
            // as it was.
            if(paused) { resumeMIDlet(); }
            else { startMIDlet(); }
            paused = false;
        }

		public void pauseApp()
		{paused = true;}
		public void destroyApp(boolean cond)
		{/* Empty */}

		public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String n) {
            this.errorMessage = n;
        }
    }
